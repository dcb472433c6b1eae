package com.lorvonia.cardforsik.utils;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider of the ID photos (authority "com.lorvonia.cardforsik"), declared apart from the
 * update download's "com.lorvonia.cardforsik.fileProvider", because one FileProvider declaration
 * holds one authority.
 */
public class PhotoFileProvider extends FileProvider {
}
