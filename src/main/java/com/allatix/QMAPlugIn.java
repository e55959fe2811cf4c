package com.allatix;

import com.drateto.utility.PlugIn;

/**
 * This brand's plug-in, installed by its MyDrateto.
 */
public class QMAPlugIn extends PlugIn {
}
