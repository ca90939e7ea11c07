package com.mivorio.dev623844.app667422;

import android.support.v4.content.FileProvider;

/**
 * The app's FileProvider (authority "<package>.provider"), serving the copies made for sharing.
 */
public class FileProviderWrapper extends FileProvider {
}
