package com.lansatec;

import com.drateto.utility.PlugIn;

/**
 * This brand's plug-in, installed by its MyDrateto.
 */
public class SLSPlugIn extends PlugIn {
}
