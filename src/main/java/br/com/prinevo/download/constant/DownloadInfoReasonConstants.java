/*
 * Maps a download reason code to a Portuguese text for display, treating any code without its own
 * case as an HTTP status.
 */
package br.com.prinevo.download.constant;

/**
 * Texts of the reason codes DMDownloadInfoWrapper gives: 2xxx paused, 3xxx failed, others HTTP.
 */
public class DownloadInfoReasonConstants {

    public static String getDownloadReasonText(int reason) {
        // For example, 2003 returns its Wi-Fi wait text, while 404 has no case and gives "HTTP
        // 404". Every code not listed takes that default, whatever its range.
        switch (reason) {
            case 2001:
                return "Aguardando nova tentativa";
            case 2002:
                return "Aguardando rede";
            case 2003:
                return "Aguardando Wi-Fi";
            case 2004:
                return "Pausado";
            case 3001:
                return "Erro no arquivo";
            case 3002:
                return "Código HTTP não tratado";
            case 3004:
                return "Erro nos dados HTTP";
            case 3005:
                return "Redirecionamentos demais";
            case 3006:
                return "Espaço insuficiente";
            case 3007:
                return "Armazenamento não encontrado";
            case 3008:
                return "Não foi possível continuar";
            case 3009:
                return "Arquivo já existe";
            default:
                return "HTTP " + reason;
        }
    }
}
