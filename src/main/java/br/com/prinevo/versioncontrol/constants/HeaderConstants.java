/*
 * Names of the response headers that VersionData.getFrom reads; the version code and content
 * length values are parsed as integers there, falling back to -1 when not numeric.
 */
package br.com.prinevo.versioncontrol.constants;

/**
 * Constante de Headers
 */
public class HeaderConstants {

    public static final String HEADER_X_MIP_VC_STATUS = "X-MIP-VC-STATUS";
    public static final String HEADER_X_MIP_VC_MESSAGE = "X-MIP-VC-MESSAGE";
    public static final String HEADER_X_MIP_VC_UPDATE_URL = "X-MIP-VC-UPDATE-URL";
    public static final String HEADER_X_MIP_VC_VERSION_CODE = "X-MIP-VC-VERSION-CODE";
    public static final String HEADER_X_MIP_VC_MD5 = "X-MIP-VC-MD5";
    public static final String HEADER_X_MIP_VC_CONTENT_LENGTH = "X-MIP-VC-CONTENT-LENGTH";

}
