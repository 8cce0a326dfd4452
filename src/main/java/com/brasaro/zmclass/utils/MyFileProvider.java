/*
 * Subclass of androidx FileProvider that adds no behavior of its own.
 */
package com.brasaro.zmclass.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
