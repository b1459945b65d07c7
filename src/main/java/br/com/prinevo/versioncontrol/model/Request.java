package br.com.prinevo.versioncontrol.model;

import br.com.prinevo.versioncontrol.util.InsensitiveMap;

import java.util.Map;

/**
 * Um request http, ou seja, a resposta para a consulta ao update
 */
public class Request {

    /**
     * Package-private, so classes in this package can read it directly.
     */
    int statusCode;

    InsensitiveMap headers;

    /**
     * Construtor
     *
     * @param statusCode Status do request
     * @param map        Resultado do request
     */
    public Request(int statusCode, Map<String, String> map) {
        this.statusCode = statusCode;
        // The given map is wrapped once here; every later header read goes through this wrapper.
        this.headers = new InsensitiveMap(map);
    }

    /**
     * Retorna os headers do request
     *
     * @return Mapa com os headers
     */
    public InsensitiveMap getHeaders() {
        return headers;
    }

    /**
     * Retorna o status do request
     *
     * @return Status do request
     */
    public int getStatusCode() {
        return statusCode;
    }
}
