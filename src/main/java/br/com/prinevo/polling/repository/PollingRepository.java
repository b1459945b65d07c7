/*
 * Contract for starting polling requests, either with default settings or with a given host, path
 * and headers, and for reading and storing the persisted alarm and return times.
 */
package br.com.prinevo.polling.repository;

import java.util.Map;

public interface PollingRepository {

    public void requestNotification();

    public void requestNotification(String hostUrl, String servicePath);

    public void requestNotification(String hostUrl, String servicePath, Map<String, String> headers);

    public Long recoverAlarmSetTime();

    public long recoverDateReturningTime();

    public void persistReturnTime(long time);
}
