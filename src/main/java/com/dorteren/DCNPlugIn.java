package com.dorteren;

import com.drateto.utility.PlugIn;

/**
 * This brand's plug-in, installed by its MyDrateto.
 */
public class DCNPlugIn extends PlugIn {
}
