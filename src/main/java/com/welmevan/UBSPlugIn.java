package com.welmevan;

import com.drateto.utility.PlugIn;

/**
 * This brand's plug-in, installed by its MyDrateto.
 */
public class UBSPlugIn extends PlugIn {
}
