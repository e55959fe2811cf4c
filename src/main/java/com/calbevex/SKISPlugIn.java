package com.calbevex;

import com.drateto.utility.PlugIn;

/**
 * This brand's plug-in, installed by its MyDrateto.
 */
public class SKISPlugIn extends PlugIn {
}
