package com.drabeza.android.maisapps.business;

import androidx.core.content.FileProvider;

/**
 * FileProvider used to share APK files with the installer.
 * <p>
 * Its authority is the application package name followed by ".default.file.provider", e.g.:
 * Uri contentUri = GenericFileProvider.getUriForFile(context, context.getPackageName() + ".default.file.provider", file);
 */

public class GenericFileProvider extends FileProvider {
}
