package com.drarelix;

import com.drateto.utility.PlugIn;

/**
 * This brand's plug-in, installed by its MyDrateto.
 */
public class WLSPlugIn extends PlugIn {
}
