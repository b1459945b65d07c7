/*
 * Checks a zip archive on disk. Utils.retrieveUncompressedSize gives its total size once
 * extracted, and that size is compared against the free internal storage from
 * Utils.fsAvailableCapacity. A false result pairs with the default resource message for the
 * uncompressed-size failure.
 */
package br.com.bellalio.appstore.util.validator;

import android.content.Context;

import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

/**
 * <p/>
 * Validator that verify if the uncompressed file size is greater than phone internal memory size
 */
public class UnzippedFileCapacityValidator extends AbstractValidator<String> {

    private static final int DEFAULT_ERROR_MESSAGE_RESOURCE = R.string.uncompressed_file_capacity_validator;
    /**
     * Hides AbstractValidator.TAG so this class logs under its own name, unlike
     * FileCapacityValidator.
     */
    private static final String TAG = UnzippedFileCapacityValidator.class.getSimpleName();

    public UnzippedFileCapacityValidator(Context mContext) {
        super(mContext, DEFAULT_ERROR_MESSAGE_RESOURCE);
    }

    public UnzippedFileCapacityValidator(Context mContext, int errorMessageRes) {
        super(mContext, errorMessageRes);
    }

    @Override
    public boolean validate(String zipPath) {

        long uncompressedSize = Utils.retrieveUncompressedSize(zipPath);
        long freeMemory = Utils.fsAvailableCapacity(getContext().getApplicationContext());

        AppLog.logDebug(TAG, "[APK UNZIPPED SIZE]: " + uncompressedSize);
        AppLog.logDebug(TAG, "[FS CAPACITY]: " + freeMemory);

        // Equal values fail: 50 MB uncompressed with 50 MB free returns false.
        if (uncompressedSize < freeMemory) {
            AppLog.logDebug(TAG, "[VALIDATION SUCCESS - ABLE TO INSTALL]");
            return true;
        } else {
            AppLog.logDebug(TAG, "[VALIDATION FAIL - UNABLE TO INSTALL ] There is no space into internal memory to install");
            return false;
        }
    }

}
