package com.elroro;

import com.drateto.utility.PlugIn;

/**
 * This brand's plug-in, installed by its MyDrateto.
 */
public class CHIPlugIn extends PlugIn {
}
