/*
 * Builds a lookup of country information from the bundled asset countries.txt, which holds one
 * semicolon-separated line per country.
 */
package br.com.bellalio.appstore.repository;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.interfaces.countryInfo.CountryInfoRepository;
import br.com.bellalio.appstore.model.CountryInfo;
import br.com.bellalio.log.AppLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CountryInfoRepositoryImpl implements CountryInfoRepository {

    private static final String TAG = CountryInfoRepositoryImpl.class.getSimpleName();

    @Override
    public Map<String, CountryInfo> recoverCountriesInfo() {
        Map<String, CountryInfo> countries = new HashMap<>();
        try {
            BufferedReader br = null;
            br = new BufferedReader(new InputStreamReader(AppStoreApplication.getInstance().getResources().getAssets().open("countries.txt")));
            String line = br.readLine();
            while (line != null) {
                // For example, a line "A;B;C" is stored under key "B" as CountryInfo("A", "C"),
                // and a repeated key replaces the earlier entry.
                String infos[] = line.split(";");
                countries.put(infos[1], new CountryInfo(infos[0], infos[2]));

                line = br.readLine();
            }
            br.close();
        } catch (Exception e) {
            // A missing asset or a line with fewer than three fields ends reading here; entries
            // already read remain in the returned map.
            AppLog.logErrorThrowable(TAG, "Error while reading file", e);
        }

        return countries;
    }
}
