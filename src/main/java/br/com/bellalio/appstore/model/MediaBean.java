/*
 * Holds one store entry and links it to a downloaded file on disk. The entry is either an app
 * built from a media JSON object or a banner built from a banner JSON object. Every file lives in
 * one download directory given by getDownloadFilePath, and its name comes from getNameWithVersion,
 * built from Md5Util hashes of the package name and version code. Because of that, the existence
 * check, hash check, single removal and cleanup of old versions all work out the same path.
 * configPackageState refreshes isInstalled from the device's packages, and toDeveloperPayloadJson
 * writes out only the fields that lack ExcludeFromPayload.
 */
package br.com.bellalio.appstore.model;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Adapter;

import br.com.bellalio.appstore.util.DownloadUtil;
import br.com.bellalio.cache.keys.Md5Util;
import br.com.bellalio.cache.keys.StkAppChecker;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe basica que encapsula uma midia (aplicativo ou banner)
 */
public class MediaBean implements Serializable
{

    /**
     * Values for status. It starts as MEDIA_STATUS_UNKNOWN and changes only through setStatus;
     * nothing in this class derives it from disk or from the package state.
     */
    public static final int MEDIA_STATUS_DOWNLOADED = 1;
    public static final int MEDIA_STATUS_DOWNLOADING = 0;
    public static final int MEDIA_STATUS_INSTALLED = 2;
    public static final int MEDIA_STATUS_UNKNOWN = -1;

    private static final long serialVersionUID = 7635877083317574351L;

    public String id;
    public String name;

    /**
     * Fields marked ExcludeFromPayload are left out of toDeveloperPayloadJson, but the JSON
     * constructor and fromJson still fill them.
     */
    @ExcludeFromPayload
    public String owner;

    @ExcludeFromPayload
    public String price;
    public String previewUrl;

    @ExcludeFromPayload
    public float ratingAvg;

    @ExcludeFromPayload
    public int ratingCount;
    @ExcludeFromPayload
    public List<String> screenShots;
    @ExcludeFromPayload
    public boolean isInstalled;
    @ExcludeFromPayload
    public String appDescription;
    public String appInstallSize;
    @ExcludeFromPayload
	public String appVersionName;
    @ExcludeFromPayload
    public String appRecentChanges;
    public String appPackageName;
    @ExcludeFromPayload
    public String appPrice;
    @ExcludeFromPayload
    public String appRating;
    @ExcludeFromPayload
    public String appPublicationDate;
    public String appVersionCode;
    /**
     * Only the banner constructor or setHasBanner sets this; the app constructor leaves it false.
     */
    @ExcludeFromPayload
    public Boolean hasBanner = false;
    @ExcludeFromPayload
    public String app_external_url;

    /**
     * Becomes true when the metadata carries app_external_url or when setFreeApp is called;
     * isFreeApp and isPaidApp both read it.
     */
    @ExcludeFromPayload
    private Boolean freeApp = false;

    /**
     * These private flags carry no annotation, so supports, publicDownload and status appear in
     * toDeveloperPayloadJson next to the non-annotated public fields.
     */
    private Boolean supports = true;
    private Boolean publicDownload = false;
    private Integer status = MEDIA_STATUS_UNKNOWN;

    public MediaBean()
    {

    }

    public MediaBean( String id )
    {
        this.id = id;
    }

    /**
     * A null jsonObject leaves every field at its default. Top-level keys that are missing become
     * empty strings or 0 through the opt calls. A screenShots or metadata value that isn't an
     * array throws JSONException out of the constructor.
     */
    public MediaBean( JSONObject jsonObject ) throws JSONException
    {
        if ( jsonObject != null )
        {
            id = jsonObject.optString( "id" );
            name = jsonObject.optString( "name" );
            owner = jsonObject.optString( "owner" );
            price = jsonObject.optString( "price" );
            previewUrl = jsonObject.optString( "preview" );
            // Falls back to 0.0 when ratingAvg is absent or not a number.
            ratingAvg = (float)jsonObject.optDouble( "ratingAvg", 0.0 );
            ratingCount = jsonObject.optInt( "ratingCount" );

            // Obtem a lista de screenShots
            if ( jsonObject.has( "screenShots" ) )
            {
                JSONArray screenShotsArray = jsonObject.getJSONArray( "screenShots" );
                screenShots = new ArrayList<String>( screenShotsArray.length() );
                for ( int x = 0; x < screenShotsArray.length(); x++ )
                {
                    screenShots.add( screenShotsArray.optString( x ) );
                }
            }

            /*
             * Obtem a lista de metadata do aplicativo com todos os dados possíveis
             */
            if ( jsonObject.has( "metadata" ) && ( jsonObject.get( "metadata" ) !=null ) && ( !jsonObject.get( "metadata" ).equals( null ) ) )
            {
                // The condition above skips a metadata value that is JSON null, because
                // JSONObject.NULL equals null. Each entry is then matched by its key: unknown keys
                // are ignored, and a repeated key keeps the last value.
                JSONArray metadata = jsonObject.getJSONArray( "metadata" );

                for ( int i = 0; i < metadata.length(); i++ )
                {
                    if (metadata.getJSONObject( i ).optString( "key" ).equals( "app_description" ))
                    {
                        // Only app_description uses getString, so an entry without value throws
                        // JSONException here, where the other keys would get an empty string.
                        appDescription = metadata.getJSONObject( i ).getString( "value" );
                    }
                    else if ( metadata.getJSONObject( i ).optString( "key" ).equals( "app_install_size" ) )
                    {
                        appInstallSize = metadata.getJSONObject( i ).optString( "value" );
                    }
                    else if ( metadata.getJSONObject( i ).optString( "key" ).equals( "app_version_name" ) )
                    {
                        appVersionName = metadata.getJSONObject( i ).optString( "value" );
                    }
                    else if ( metadata.getJSONObject( i ).optString( "key" ).equals( "app_recent_changes" ) )
                    {
                        appRecentChanges = metadata.getJSONObject( i ).optString( "value" );
                    }
                    else if ( metadata.getJSONObject( i ).optString( "key" ).equals( "app_package_name" ) )
                    {
                        appPackageName = metadata.getJSONObject( i ).optString( "value" );
                    }
                    else if ( metadata.getJSONObject( i ).optString( "key" ).equals( "app_price" ) )
                    {
                        appPrice = metadata.getJSONObject( i ).optString( "value" );
                    }
                    else if ( metadata.getJSONObject( i ).optString( "key" ).equals( "app_rating" ) )
                    {
                        appRating = metadata.getJSONObject( i ).optString( "value" );
                    }
                    else if ( metadata.getJSONObject( i ).optString( "key" ).equals( "app_publication_date" ) )
                    {
                        appPublicationDate = metadata.getJSONObject( i ).optString( "value" );
                    }
                    else if ( metadata.getJSONObject( i ).optString( "key" ).equals( "app_version_code" ) )
                    {
                        appVersionCode = metadata.getJSONObject( i ).optString( "value" );
                    }
                    else if ( metadata.getJSONObject( i ).optString( "key" ).equals( "supports" ) )
                    {
                        supports = metadata.getJSONObject( i ).optBoolean( "supports" );
                    }
                    else if ( metadata.getJSONObject( i ).optString( "key" ).equals( "app_external_url" ) )
                    {
                        // app com URL externa e tratado como gratuito
                        app_external_url = metadata.getJSONObject( i ).optString( "value" );
                        freeApp = true;
                    }
                    else if ( metadata.getJSONObject( i ).optString( "key" ).equals( "app_public_download" ) )
                    {
                        // The presence of the key alone sets the flag; the entry's value is never
                        // read.
                        publicDownload = true;
                    }
                }
            }

        }
    }

    /**
     * Builds a banner. Only id (from mediaId), previewUrl (from bannerUrl) and hasBanner are set,
     * and the app fields stay null; MediaResponseBean passes true for every menu item.
     */
    public MediaBean(JSONObject jsonObject, Boolean hasBanner) {
        if (jsonObject != null) {
            this.id = jsonObject.optString("mediaId");
            this.previewUrl = jsonObject.optString("bannerUrl");
            this.hasBanner = hasBanner;
        }
    }

    /**
     * Uses the app's external files directory when storage is mounted, otherwise internal files.
     * If that call returns null, it falls back to the external storage root. The result always
     * ends with the fixed subdirectory and a slash, so callers append file names directly.
     */
    public static String getDownloadFilePath(Context context)
    {
        File externalFile = null;
        String nomeDiretorioArquivo = null;

        if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) )
        {
            externalFile = context.getApplicationContext().getExternalFilesDir( null );
        }
        else
        {
            externalFile = context.getApplicationContext().getFilesDir();
        }

        // Sem diretorio da aplicacao, usa a raiz do armazenamento externo
        if (externalFile == null)
        {
            externalFile = android.os.Environment.getExternalStorageDirectory();
        }

        // Abaixo da API 14 o diretorio e criado explicitamente
        if ( Build.VERSION.SDK_INT < 14 )
        {
            // The subdirectory is created here only below API 14, with mkdir and execute
            // permission for all users; on newer levels the path is returned without creating it.
            File dirPath = new File( externalFile.getAbsolutePath() + "/.Z9638_PJM/" );
            if ( !dirPath.exists() )
            {
                dirPath.mkdir();
                dirPath.setExecutable( true, false );
            }
        }

        nomeDiretorioArquivo = externalFile.getAbsolutePath() + "/.Z9638_PJM/";

        return nomeDiretorioArquivo;
    }

    public static void deleteAllVersions(Context context, String packageName)
    {
        // Deletes every file in the download directory whose name contains the package hash. This
        // reaches every version, because getNameWithVersion puts that hash right after the prefix.
        // list() gives null when the directory is absent, and then nothing is deleted.
        String[] outOfDateFiles = new File(MediaBean.getDownloadFilePath(context
                .getApplicationContext())).list();
        if (outOfDateFiles != null)
        {
            String md5Package = Md5Util.md5(packageName);
            for (int i = 0; i < outOfDateFiles.length; i++)
            {
                if (outOfDateFiles[i].contains(md5Package))
                {
                    // No separator is added, because getDownloadFilePath already ends with a
                    // slash.
                    new File(MediaBean.getDownloadFilePath(context
                            .getApplicationContext())
                            + outOfDateFiles[i]).delete();
                }
            }
        }
    }

    /**
     * Same cleanup for a given directory. A slash is inserted between filePath and each name, so
     * filePath may omit its own.
     */
    public static void deleteAllVersions(String filePath, String packageName) {
        String[] outOfDateFiles = new File(filePath).list();
        if (outOfDateFiles != null) {
            String md5Package = Md5Util.md5(packageName);
            for (int i = 0; i < outOfDateFiles.length; i++)
            {
                if (outOfDateFiles[i].contains(md5Package))
                {
                    new File(filePath + "/"
                            + outOfDateFiles[i]).delete();
                }
            }
        }
    }

    /**
     * Prefix shared by every version of a package; the instance getNameWithVersion appends the
     * version hash to this same text.
     */
    public static String getNameWithVersion(String packageName)
    {
        return ".K_" + Md5Util.md5(packageName);
    }

    /**
     * Each adapter item is cast to MediaBean, so the adapter must hold only MediaBean items; null
     * items are skipped.
     */
    public static void configPackageState(Context context, Adapter adapter)
    {
        if (adapter != null)
        {
            for (int x = 0; x < adapter.getCount(); x++)
            {
                MediaBean banner = (MediaBean) adapter.getItem(x);
                if (banner != null)
                {
                    banner.configPackageState(context);
                }
            }
        }
    }

    /**
     * A null list is ignored, and each element is given the application context.
     */
    public static void configPackageState(Context context, List<MediaBean> flatList)
    {
        if (flatList != null)
        {
            for (int x = 0; x < flatList.size(); x++)
            {
                MediaBean mediaBean = flatList.get(x);
                mediaBean.configPackageState(context.getApplicationContext());
            }
        }
    }

    public Boolean isPublicDownload() {
        return publicDownload;
    }

    /**
     * publicDownload is true only after app_public_download in the metadata or a setter call, so
     * entries are private by default.
     */
    public Boolean isPrivateDownload() {
        return !publicDownload;
    }

    public Boolean isFreeApp() {
        return freeApp;
    }

    public Boolean isPaidApp() {
        return !freeApp;
    }

    /**
     * Checks presence only; fileExistsAndIsConsistentWithItsHash also checks the content.
     */
    public boolean fileExists(Context context) {
        File arquivoDownload = new File( getDownloadFilePath(context) + getNameWithVersion());
        return arquivoDownload.exists();
    }

    /**
     * Compares the file against the MD5 stored in preferences under its absolute path. A file that
     * fails is deleted, so false means either no file or one that has just been removed.
     */
    public boolean fileExistsAndIsConsistentWithItsHash(Context context) {
        File arquivoDownload = new File( getDownloadFilePath(context) + getNameWithVersion());

        if (arquivoDownload.exists()) {
            if (!DownloadUtil.validateHashFileDownloaded( arquivoDownload, DownloadUtil.loadMd5OfFileInPreferences(context.getApplicationContext(), arquivoDownload.getAbsolutePath()))) {
                arquivoDownload.delete();
            } else {
                return true;
            }
        }

        return false;
    }

    public boolean removeMediaFileFromDisk(Context context) {
        File arquivoDownload = new File( getDownloadFilePath(context) + getNameWithVersion());
        // True only when the file existed and the delete succeeded; otherwise false, with no
        // exception.
        return ( arquivoDownload.exists() && arquivoDownload.delete() );
    }

    /**
     * With package hash P and version hash V, the name is ".K_" followed by P then V.
     * deleteAllVersions finds it by P alone.
     */
    public String getNameWithVersion()
    {
        // MD5 do nome do pacote concatenado com o MD5 do codigo de versao
        return ".K_" + Md5Util.md5(appPackageName) + "" + Md5Util.md5(appVersionCode);
    }

    /**
     * When appPackageName is null, as for banners, isInstalled keeps its previous value.
     */
    public void configPackageState(Context context) {
        if (this.appPackageName != null) {
            this.isInstalled = StkAppChecker.isPackageInstalled(
                    context.getApplicationContext(), appPackageName);
        }
    }

    /**
     * True only when package name, description, name, owner and preview URL are non-empty and at
     * least one screenshot is listed; appVersionCode is not checked.
     */
    public boolean isEssentialFieldsFilled()
    {
        boolean result = appPackageName != null && appPackageName.length() > 0 && appDescription != null
            && appDescription.length() > 0 && name != null && name.length() > 0
            && owner != null && owner.length() > 0 && screenShots != null && screenShots.size() > 0
            && previewUrl != null && previewUrl.length() > 0;
        return result;
    }

    public boolean getSupports(){
        return supports;
    }

    /**
     * A negative versionCode returns false before any parsing. Otherwise appVersionCode is parsed
     * as an int, so a null or non-numeric value throws NumberFormatException. Example:
     * appVersionCode "12" against 11 gives true, and against 12 gives false.
     */
    public boolean hasUpdate(final int versionCode)
	{
		return versionCode > -1 &&
			Integer.valueOf(appVersionCode) > versionCode;
	}

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setScreenShots(List<String> screenShots) {
        this.screenShots = screenShots;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setRatingAvg(float ratingAvg) {
        this.ratingAvg = ratingAvg;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public void setIsInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppInstallSize(String appInstallSize) {
        this.appInstallSize = appInstallSize;
    }

    public void setAppPrice(String appPrice) {
        this.appPrice = appPrice;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public void setAppRating(String appRating) {
        this.appRating = appRating;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppPublicationDate(String appPublicationDate) {
        this.appPublicationDate = appPublicationDate;
    }

    public void setAppRecentChanges(String appRecentChanges) {
        this.appRecentChanges = appRecentChanges;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setHasBanner(Boolean hasBanner) {
        this.hasBanner = hasBanner;
    }

    public void setApp_external_url(String app_external_url) {
        this.app_external_url = app_external_url;
    }

    public void setFreeApp(Boolean freeApp) {
        this.freeApp = freeApp;
    }

    public void setSupports(Boolean supports) {
        this.supports = supports;
    }

    public void setPublicDownload(Boolean publicDownload) {
        this.publicDownload = publicDownload;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Uses plain Gson with no exclusion, so annotated fields are read as well. Because MediaBean
     * has a no-argument constructor, fields absent from the JSON keep their initializers, such as
     * supports true and status unknown.
     */
    public static MediaBean fromJson(final String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, MediaBean.class);
    }

    /**
     * The output holds id, name, previewUrl, appInstallSize, appPackageName, appVersionCode,
     * supports, publicDownload and status. serializeNulls writes unset fields as null, and Gson's
     * defaults skip the static constants.
     */
    public String toDeveloperPayloadJson() {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        final ExclusionStrategy strategy = new DownloadPayloadExclusionStrategy();


        gsonBuilder.setExclusionStrategies(strategy)
                .serializeNulls();

        gsonBuilder.setPrettyPrinting();

        final Gson gson = gsonBuilder.create();
        return gson.toJson(this);
    }

    /**
     * Used by toDeveloperPayloadJson. Fields are skipped by the ExcludeFromPayload annotation.
     * Classes are compared against typeToSkip, which is always null, so no class type is skipped.
     */
    public class DownloadPayloadExclusionStrategy implements ExclusionStrategy {

        private final Class<?> typeToSkip;

        public DownloadPayloadExclusionStrategy()
        {
            typeToSkip = null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> klass)
        {
            return (klass == typeToSkip);
        }

        // Ignora os campos marcados com ExcludeFromPayload
        @Override
        public boolean shouldSkipField(FieldAttributes f)
        {
            return (f.getAnnotation(ExcludeFromPayload.class) != null);
        }
    }

    /**
     * RUNTIME retention lets shouldSkipField find the annotation through reflection; the FIELD
     * target limits it to fields.
     */
    @Retention( RetentionPolicy.RUNTIME )
    @Target( { ElementType.FIELD } )
    public @interface ExcludeFromPayload {

    }

}
