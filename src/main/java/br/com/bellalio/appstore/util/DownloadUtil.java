/*
 * Static helpers for downloads: checks file size and Wi-Fi, verifies MD5 hashes, prepares and
 * deletes target files, and reads download preferences. The Wi-Fi-only setting is written by
 * saveSettingsDownloadPreferences and read by isDownloadBigFilesOnlyOnWiFi under the same key.
 * Stored MD5 hashes are read from a separate SharedPreferences file named by FILES_MD5 and can be
 * compared with validateHashFileDownloaded. getDestinationPath removes any earlier file with the
 * same name so that a new download starts from an empty target.
 */
package br.com.bellalio.appstore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.prinevo.download.Downloader;
import br.com.prinevo.download.exception.DownloadBaseException;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.preferences.PreferencesUtil;
import br.com.bellalio.oi.apploader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class DownloadUtil {

  public static final String FEATURE_DOWNLOAD = "FEATURE_DOWNLOAD";
  public static final String FEATURE_DOWNLOAD_DEBUG = "FEATURE_DOWNLOAD_DEBUG";
  private static final String TAG = DownloadUtil.class.getName();

  /**
   * Preference keys and file names shared with the download preferences. Their spelling must match
   * the stored keys or saved values are lost.
   */
  public static final String SETTINGS_DOWNLOAD = "donwloadlib_pref_settings_download";
  public static final String SETTINGS_DOWNLOAD_NETWORK_WIFI = "donwloadlib_pref_network_wifi_only";
  public static final String FILES_MD5 = "donwloadlib_files_md5";

  // Constants Download Models
  public static final String JSON_DATA = "jsonData";
  public static final String EXTRA_HEADERS = "headers";
  public static final String EXTRA_FILE_NAME = "fileNamE";
  public static final String EXTRA_FILE_SIZE = "fileSize";
  public static final String DOWNLOAD_LIST = "downloadList";
  public static final String EXTRA_DOWNLOAD_URL = "downloadURL";
  public static final String EXTRA_RESPONSE_CODE = "responseCode";
  public static final String EXTRA_PROGRESS_STATUS = "progressStatus";
  public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
  public static final String EXTRA_PATH_DIRECTORY = "pathDirectory";
  public static final String EXTRA_DOWNLOAD_ID = "id_download";

  // Constants Download Notifications
  public static final String ACTION_NOTIFICATION_DOWNLOADING = "br.com.mcare.donwloadlib.action.notification.downloading";
  public static final String ACTION_NOTIFICATION_SUCCESS = "br.com.mcare.donwloadlib.action.notification.sucess";
  public static final String ACTION_NOTIFICATION_ERROR = "br.com.mcare.donwloadlib.action.notification.error";

  public static boolean isSmallFile(Context context, Long fileSize) {
    // fileSize is unboxed for the comparison, so it must be non-null, and the threshold string
    // resource must parse as a long or Long.valueOf throws NumberFormatException.
    return (fileSize < Long.valueOf(context.getString(R.string.downloadlib_size_default_file)));
  }

  public static boolean isWiFiConnected(Context context) {
    AppLog.logFeatureDebug(TAG, FEATURE_DOWNLOAD, "Check Connectivity!");
    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    boolean isValid = false;
    // The Wi-Fi NetworkInfo may be null, so the method returns true only for a non-null Wi-Fi
    // network that reports being connected.
    if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI && mWifi.isConnected()) {
      AppLog.logFeatureDebug(TAG, FEATURE_DOWNLOAD, "Connectivity is Wifi and Válid!");
      isValid = true;
    } else {
      AppLog.logFeatureDebug(TAG, FEATURE_DOWNLOAD, "Connectivity not available!");
    }
    return isValid;
  }

  /**
   * Verifica a integridade do arquivo a partir de seu hash original, comparando o hash MD5 do arquivo baixado
   * com o hash informado.
   *
   * @return true hash válido, false caso contrário
   */
  public static boolean validateHashFileDownloaded(File filePath, String hashFromOrigin) {
    AppLog.logFeatureDebug(TAG, FEATURE_DOWNLOAD, "Checking Hash MD5 Of File");
    StringBuffer hexString = new StringBuffer("");
    FileInputStream fis = null;
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      // The file is read in 1024-byte chunks, so files of any size are hashed without loading them
      // into memory.
      fis = new FileInputStream(filePath);
      byte[] dataBytes = new byte[1024];

      int nread = 0;
      while ((nread = fis.read(dataBytes)) != -1) {
        md.update(dataBytes, 0, nread);
      }
      byte[] mdbytes = md.digest();

      // convert the byte to hex format
      for (int i = 0; i < mdbytes.length; i++) {
        // Each byte becomes exactly two lowercase hex digits. Adding 0x100 forces a third digit
        // that is then cut off. Byte 0x0A gives 10+256=266, "10a", then "0a". Byte -1 gives
        // 255+256=511, "1ff", then "ff".
        hexString.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
      }

      AppLog.logFeatureDebug(TAG, FEATURE_DOWNLOAD, "Compare Hash Of File To Origin");
      // The comparison is case-sensitive, so hashFromOrigin must be lowercase hex. A null hash
      // never matches.
      if (hexString.toString().equals(hashFromOrigin)) {
        AppLog.logFeatureDebug(TAG, FEATURE_DOWNLOAD, "Hash Of The Downloaded File Is Valid");
        return true;
      }

    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, FEATURE_DOWNLOAD, e);
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          AppLog.logErrorThrowable(TAG, FEATURE_DOWNLOAD, e);
        }
      }
    }
    AppLog.logFeatureDebug(TAG, FEATURE_DOWNLOAD, "Hash Of The Downloaded File Is Not Valid");
    return false;
  }

  /**
   * Cria a estrutura de diretorio do arquivo caso não exista e deleta o arquivo antigo caso exista.
   */
  public static String getDestinationPath(String pathDestination, String fileNamE) {

    // Logs Extras
    AppLog.logFeatureDebug(TAG, FEATURE_DOWNLOAD, "Get Destination Path of File!");

    // Cria Diretorio do Arquivo Baixado
    File targetFile = new File(pathDestination);
    if (!targetFile.exists() || !targetFile.isDirectory()) {
      // mkdirs creates every missing parent directory. Its boolean result is not checked.
      targetFile.mkdirs();
    }

    // Deleta o arquivo caso ja exista
    File fileDestination = new File(pathDestination, fileNamE);
    if (fileDestination.exists()) {
      // Any earlier file with this name is removed first, so the returned absolute path points to
      // a location with no file.
      fileDestination.delete();
    }

    return fileDestination.getAbsolutePath();
  }

  public static boolean deleteFile(String targetDirectory, String fileName) {

    File fileDownloded = new File(targetDirectory, fileName);

    // Returns false when the file does not exist, and otherwise returns the result of delete.
    if (fileDownloded.exists()) {

      return fileDownloded.delete();

    } else {

      return false;
    }

  }
  /**
   * Verifica nas preferencias se o download de arquivos grandes
   * deve ser feito apenas em redes wifi.
   */
  public static boolean isDownloadBigFilesOnlyOnWiFi(Context context) {
    // Returns false when the setting has never been saved.
    return PreferencesUtil.getBoolean(context, SETTINGS_DOWNLOAD_NETWORK_WIFI, false);
  }

  public static void saveSettingsDownloadPreferences(Context context, boolean prefs) {
    PreferencesUtil.save(context, SETTINGS_DOWNLOAD_NETWORK_WIFI, Boolean.valueOf(prefs));
  }

  public static String loadMd5OfFileInPreferences(Context context, String nameOfFile) {
    AppLog.logDebug(TAG, "Load MD5 (from shared prefs) for file " + nameOfFile);
    SharedPreferences prefs = context.getSharedPreferences(FILES_MD5, Context.MODE_PRIVATE);
    // Hashes are keyed by file name. When no hash is stored for that name, an empty string is
    // returned.
    String md5file = prefs.getString(nameOfFile, "");
    return md5file;
  }

  public static boolean fileExists(Context context, String originFilename) {
    boolean result = false;

    try {
      Downloader downloader = Downloader.getInstance(context);
      // The Downloader resolves the read path for the name. A DownloadBaseException is printed and
      // the method reports that the file does not exist.
      String filePath = downloader.getDownloadDirectoryToRead(originFilename);
      File file = new File(filePath);
      result = file.exists();
    } catch (DownloadBaseException e) {
      e.printStackTrace();
    }

    return result;
  }
}
