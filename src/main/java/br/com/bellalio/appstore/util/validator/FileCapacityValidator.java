/*
 * Decides whether a file of the given byte size fits into the free internal storage that
 * Utils.fsAvailableCapacity reports, and supplies a default resource message for the failing case.
 */
package br.com.bellalio.appstore.util.validator;

import android.content.Context;

import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

/**
 * <p/>
 * Validator that verify if the compressed file size is greater than phone internal memory size
 */
public class FileCapacityValidator extends AbstractValidator<Long> {

    private static final int DEFAULT_ERROR_MESSAGE_RESOURCE = R.string.compressed_file_capacity_validator;

    public FileCapacityValidator(Context context) {
        super(context, DEFAULT_ERROR_MESSAGE_RESOURCE);
    }

    public FileCapacityValidator(Context context, int errorMessageRes) {
        super(context, errorMessageRes);
    }

    @Override
    public boolean validate(Long fileSize) {
        long freeMemory = Utils.fsAvailableCapacity(getContext().getApplicationContext());

        // Strict comparison: a 200 MB file with exactly 200 MB free fails. Logs go under the TAG
        // inherited from AbstractValidator.
        if (fileSize < freeMemory) {
            AppLog.logDebug(TAG, "[SUCCESS - ABLE TO DOWNLOAD]");
            return true;
        } else {
            AppLog.logDebug(TAG, "[FAIL - UNABLE TO DOWNLOAD] There is no space into internal memory to install");
            return false;
        }
    }
}
