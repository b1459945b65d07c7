/*
 * Sets up the app process when Android creates it, then serves as the place where shared services
 * and repositories are obtained. onCreate stores the instance in a static field, starts Mint crash
 * reporting and initializes analytics. It then builds the media-details, REST and metrics
 * factories and puts a new default uncaught-exception handler in front of the previous one. Each
 * provide method creates its object on the first call and returns the cached one afterwards. The
 * frontend service is assembled from five repositories fetched through those same methods, and the
 * auth service wraps the frontend service. Static accessors reach the object through getInstance,
 * so they only work once onCreate has run.
 */
package br.com.bellalio.appstore;

import android.app.Application;
import android.content.Context;

import br.com.prinevo.device.api.DeviceData;
import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.interfaces.HomeRepository;
import br.com.bellalio.appstore.interfaces.auth.AuthService;
import br.com.bellalio.appstore.interfaces.countryInfo.CountryInfoRepository;
import br.com.bellalio.appstore.interfaces.frontend.FrontendRepository;
import br.com.bellalio.appstore.interfaces.frontend.FrontendService;
import br.com.bellalio.appstore.interfaces.frontendTexts.FrontendTextsRepository;
import br.com.bellalio.appstore.interfaces.webservice.WebServiceManager;
import br.com.bellalio.appstore.mediadetails.di.MediaDetailsFactory;
import br.com.bellalio.appstore.repository.CountryInfoRepositoryImpl;
import br.com.bellalio.appstore.repository.FrontendGroupRepository;
import br.com.bellalio.appstore.repository.FrontendRepositoryImpl;
import br.com.bellalio.appstore.repository.FrontendTextsRepositoryImpl;
import br.com.bellalio.appstore.repository.HomeRepositoryImpl;
import br.com.bellalio.appstore.repository.impl.FrontendGroupRepositoryImpl;
import br.com.bellalio.appstore.service.AuthServiceImpl;
import br.com.bellalio.appstore.service.EngagementService;
import br.com.bellalio.appstore.service.FrontendServiceImpl;
import br.com.bellalio.appstore.service.MediaService;
import br.com.bellalio.appstore.service.impl.ApptentiveEngagementService;
import br.com.bellalio.appstore.service.impl.MediaServiceImpl;
import br.com.bellalio.appstore.service.webservice.WebServiceManagerImpl;
import br.com.bellalio.oi.apploader.R;

import com.splunk.mint.Mint;

import java.lang.ref.WeakReference;

public class AppStoreApplication extends Application {


    public static final String SPLASH_HAS_BEEN_VIEWED = "SPLASH_HAS_BEEN_VIEWED";

    /**
     * Assigned in onCreate. getInstance returns null until the platform has called onCreate, so
     * homeRepository() or provideWebServiceManager() used earlier would throw a
     * NullPointerException.
     */
    protected static AppStoreApplication sInstance;

    /**
     * The three factories are created once in onCreate, and their getters return null if called
     * before that.
     */
    protected MetricsFactory metricsFactory;

    protected RestFactory restFactory;

    protected MediaDetailsFactory mediaDetailsFactory;


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so getInstance already returns this object for the analytics setup and
        // the factories built below.
        sInstance = this;

        // The crash reporting session starts with a key read from a string resource. The
        // DeviceData device id becomes the user identifier, and reports are flushed only over
        // Wi-Fi.
        Mint.initAndStartSession(this, getString(R.string.BUG_SENSE_APIKEY));
        Mint.setUserIdentifier(DeviceData.getDeviceId(getApplicationContext()));
        Mint.setFlushOnlyOverWiFi(true);

        AnalyticsFacade.init(sInstance);


        // providesMediaServiceForMyApps reads mediaDetailsFactory, so it depends on this line
        // having run.
        mediaDetailsFactory = new MediaDetailsFactory(this);
        restFactory = new RestFactory(this);
        metricsFactory = new MetricsFactory();

        // Registra o handler para exceções não tratadas
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Reading the old handler before replacing it is what lets the new one delegate to it.
        // When no handler was installed, the exception is only printed and reported.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                                                      @Override
                                                      public void uncaughtException(Thread thread, Throwable ex) {
                                                          handleUncaughtException(thread, ex);
                                                          if (previousHandler != null) {
                                                              previousHandler.uncaughtException(thread, ex);
                                                          }
                                                      }
                                                  }

        );

    }

    /**
     * Called for uncaught exceptions on every thread, because it is installed as the default
     * handler. The exception is printed and reported, then handed to the previous default handler.
     */
    public void handleUncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // The throwable is passed to an AppStoreException constructor before being sent, so Mint
        // records it under that type.
        Mint.logException(new AppStoreException(ex));
    }

    public static AppStoreApplication getInstance() {
        return sInstance;
    }

    // Web Service Manager
    private static WebServiceManagerImpl webServiceManagerImpl;

    /**
     * Each of these fields is filled by its provide method on the first call and reused
     * afterwards. Nothing in this class sets them back to null.
     */
    private FrontendService mFrontendService;
    private MediaService mMediaService;

    private HomeRepository mHomeRepository;
    private FrontendRepository mFrontendRepository;
    private FrontendGroupRepository mFrontendGroupRepository;
    private CountryInfoRepository mCountryInfoRepository;
    private FrontendTextsRepository mFrontendTextsRepository;

    private AuthService mAuthService;


    /**
     * Static and process-wide. The first caller builds the manager with the application instance
     * while holding the lock on WebServiceManagerImpl.class. The second null check stops a thread
     * that waited on that lock from building another one. This instance is separate from the one
     * RestFactory creates.
     */
    public static WebServiceManager provideWebServiceManager() {
        if (webServiceManagerImpl == null) {
            synchronized (WebServiceManagerImpl.class) {
                if (webServiceManagerImpl == null) {
                    webServiceManagerImpl = new WebServiceManagerImpl(getInstance());
                }
            }
        }

        return webServiceManagerImpl;
    }

    /**
     * Built on the first call from the frontend service, so asking for auth also creates the
     * frontend service and its repositories if they don't exist yet.
     */
    public AuthService provideAuthService() {
        if (mAuthService == null) {
            mAuthService = new AuthServiceImpl(getInstance().provideFrontendService());
        }

        return mAuthService;
    }

    public FrontendService provideFrontendService() {
        if (mFrontendService == null) {
            synchronized (FrontendServiceImpl.class) {
                if (mFrontendService == null) {
                    // Each dependency comes through its own provider, so a repository already
                    // created elsewhere is shared with this service rather than duplicated.
                    mFrontendService = new FrontendServiceImpl(getInstance().provideFrontendGroupRepository(), getInstance().provideFrontendRepository(),
                            getInstance().provideFrontendTextsRepository(), getInstance().provideCountryInfoRepository(), getInstance().provideHomeRepository());
                }
            }
        }

        return mFrontendService;
    }

    public HomeRepository provideHomeRepository() {
        if (mHomeRepository == null) {
            synchronized (HomeRepositoryImpl.class) {
                if (mHomeRepository == null) {
                    // Unlike the other repositories, this one receives the application as its
                    // context.
                    mHomeRepository = new HomeRepositoryImpl(this);
                }
            }
        }

        return mHomeRepository;
    }

    /**
     * Static shortcut for callers without an application reference. It goes through getInstance,
     * so it needs onCreate to have run.
     */
    public static HomeRepository homeRepository() {
        return getInstance().provideHomeRepository();
    }

    public FrontendRepository provideFrontendRepository() {
        if (mFrontendRepository == null) {
            synchronized (FrontendRepositoryImpl.class) {
                if (mFrontendRepository == null) {
                    mFrontendRepository = new FrontendRepositoryImpl();
                }
            }
        }

        return mFrontendRepository;
    }

    public FrontendGroupRepository provideFrontendGroupRepository() {
        if (mFrontendGroupRepository == null) {
            synchronized (FrontendGroupRepositoryImpl.class) {
                if (mFrontendGroupRepository == null) {
                    mFrontendGroupRepository = new FrontendGroupRepositoryImpl();
                }
            }
        }

        return mFrontendGroupRepository;
    }

    public CountryInfoRepository provideCountryInfoRepository() {
        if (mCountryInfoRepository == null) {
            synchronized (CountryInfoRepositoryImpl.class) {
                if (mCountryInfoRepository == null) {
                    mCountryInfoRepository = new CountryInfoRepositoryImpl();
                }
            }
        }

        return mCountryInfoRepository;
    }

    public FrontendTextsRepository provideFrontendTextsRepository() {
        if (mFrontendTextsRepository == null) {
            synchronized (FrontendTextsRepositoryImpl.class) {
                if (mFrontendTextsRepository == null) {
                    mFrontendTextsRepository = new FrontendTextsRepositoryImpl();
                }
            }
        }

        return mFrontendTextsRepository;
    }

    public MediaService providesMediaServiceForMyApps() {
        if (mMediaService == null) {
            synchronized (MediaServiceImpl.class) {
                if (mMediaService == null) {
                    // The repository comes from the media details factory, so this only works
                    // after onCreate has built that factory.
                    mMediaService = new MediaServiceImpl(mediaDetailsFactory.providesMediaRepository());
                }
            }
        }

        return mMediaService;
    }

    public MediaDetailsFactory getMediaDetailsFactory() {
        return mediaDetailsFactory;
    }

    public RestFactory getRestFactory() {
        return restFactory;
    }

    public MetricsFactory getMetricsFactory() {
        return metricsFactory;
    }

    /**
     * Static nested class, so it holds no reference to the application. The engagement service is
     * created on the first request, and the same object is returned for the life of this factory,
     * which onCreate creates once.
     */
    public static class MetricsFactory {

        EngagementService engagementService;

        public EngagementService providesEngagementService() {
            if (engagementService == null) {
                engagementService = new ApptentiveEngagementService();
            }
            return engagementService;
        }

    }

    /**
     * Keeps the context in a WeakReference so the factory itself does not keep it reachable. The
     * web service manager is built from that context on the first call and cached, giving an
     * instance separate from provideWebServiceManager's.
     */
    public static class RestFactory {

        private WebServiceManager restAdapter;
        private WeakReference<Context> contextHolder;

        public RestFactory(Context context) {
            contextHolder = new WeakReference<>(context);
        }

        public WebServiceManager providesRestAdapter() {
            if ( restAdapter == null) {
                restAdapter = new WebServiceManagerImpl(contextHolder.get());
            }
            return restAdapter;
        }
    }

}
