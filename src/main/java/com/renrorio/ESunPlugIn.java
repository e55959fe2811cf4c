package com.renrorio;

import com.drateto.utility.PlugIn;

/**
 * This brand's plug-in, installed by its MyDrateto.
 */
public class ESunPlugIn extends PlugIn {
}
