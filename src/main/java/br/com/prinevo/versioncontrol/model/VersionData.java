package br.com.prinevo.versioncontrol.model;

import br.com.bellalio.log.AppLog;

import java.io.Serializable;
import java.util.Map;

import static br.com.prinevo.versioncontrol.constants.HeaderConstants.HEADER_X_MIP_VC_CONTENT_LENGTH;
import static br.com.prinevo.versioncontrol.constants.HeaderConstants.HEADER_X_MIP_VC_MD5;
import static br.com.prinevo.versioncontrol.constants.HeaderConstants.HEADER_X_MIP_VC_MESSAGE;
import static br.com.prinevo.versioncontrol.constants.HeaderConstants.HEADER_X_MIP_VC_STATUS;
import static br.com.prinevo.versioncontrol.constants.HeaderConstants.HEADER_X_MIP_VC_UPDATE_URL;
import static br.com.prinevo.versioncontrol.constants.HeaderConstants.HEADER_X_MIP_VC_VERSION_CODE;

/**
 * Model de dados do VersionControl
 */
public class VersionData implements Serializable {

    /**
     * Fixed so serialized instances stay readable; change it only to break the serialized form on
     * purpose.
     */
    private static final long serialVersionUID = 860294902627535591L;

    public static final String STATUS_VALID = "VALID";

    public static final String STATUS_UNKNOWN = "UNKNOWN";

    public static final String STATUS_BLOCKED = "BLOCKED";

    public static final String STATUS_NEED_UPDATE = "NEED_UPDATE";

    private static final String TAG = "VersionData";

    /**
     * Mensagem
     */
    public String message;
    /**
     * Url para dar update
     */
    public String updateUrl;
    /**
     * Código de versão
     */
    public int versionCode;
    /**
     * Tamanho do conteúdo
     */
    public int contentLength;
    /**
     * Status de invalidação do app
     */
    public String status = STATUS_VALID;
    /**
     * MD5 do apk
     */
    public String apkHash;

    /**
     * Construtor padrão
     */
    public VersionData() {
        this.status = STATUS_UNKNOWN;
    }

    /**
     * Construtor
     *
     * @param message Mensagem
     * @param status  Status
     */
    public VersionData(String message, String status) {
        this.message = message;
        // A null status keeps the default VALID, so the field is not left null.
        if (status != null) {
            this.status = status;
        }
    }

    /**
     * Construtor
     *
     * @param message       Mensagem
     * @param status        Status
     * @param updateUrl     Url para update
     * @param versionCode   Código de versão
     * @param contentLength Tamanho do conteúdo
     * @param apkHash       MD5 do apk
     */
    public VersionData(String message, String status, String updateUrl, int versionCode,
                       int contentLength, String apkHash) {
        this.message = message;
        this.apkHash = apkHash;
        if (status != null) {
            this.status = status;
        }
        this.updateUrl = updateUrl;
        this.versionCode = versionCode;
        this.contentLength = contentLength;
    }

    /**
     * Retorna os dados do versionData a partir de um mapa de resultado
     *
     * @param headers Resultado
     * @return Dados de controle de versão
     */
    public static VersionData getFrom(Map<String, String> headers) {
        // Returns null only when headers is null. Otherwise an object is always returned, even if
        // every header is missing.
        VersionData data = null;
        if (headers != null) {
            String status = headers.get(HEADER_X_MIP_VC_STATUS);
            String message = headers.get(HEADER_X_MIP_VC_MESSAGE);
            String updateUrl = headers.get(HEADER_X_MIP_VC_UPDATE_URL);
            String apkHash = headers.get(HEADER_X_MIP_VC_MD5);

            int versionCode;
            try {
                // A missing or non-numeric header makes parseInt throw NumberFormatException. The
                // error is logged and the value becomes -1, e.g. "abc" gives -1.
                versionCode = Integer.parseInt(headers.get(HEADER_X_MIP_VC_VERSION_CODE));
            } catch (NumberFormatException e) {
                AppLog.logFeatureError(TAG, "Version code informado não é numérico.", e.getMessage());
                versionCode = -1;
            }

            int contentLength;
            try {
                // Same rule as the version code: a missing or non-numeric header gives -1.
                contentLength = Integer.parseInt(headers.get(HEADER_X_MIP_VC_CONTENT_LENGTH));
            } catch (NumberFormatException e) {
                AppLog.logFeatureError(TAG, "Content lenght informado não é numérico.", e.getMessage());
                contentLength = -1;
            }

            // A missing status header ends up as VALID through this constructor.
            data = new VersionData(message, status, updateUrl, versionCode, contentLength, apkHash);
        }
        return data;
    }

    /**
     * Indica se o app é válido
     *
     * @return Validade do app
     */
    public boolean isValid() {
        // Only BLOCKED makes the app invalid, so NEED_UPDATE and UNKNOWN count as valid. A null
        // status, reachable only by setting the public field, counts as invalid.
        return status != null && !status.equals(STATUS_BLOCKED);
    }
}
