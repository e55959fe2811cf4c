package com.pellaza;

import com.drateto.utility.PlugIn;

/**
 * This brand's plug-in, installed by its MyDrateto.
 */
public class FBSPlugIn extends PlugIn {
}
