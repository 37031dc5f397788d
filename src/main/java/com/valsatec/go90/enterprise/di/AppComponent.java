package com.valsatec.go90.enterprise.di;

import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.service.GcmRegistrationIntentService;
import com.valsatec.go90.enterprise.service.GoogleCampaignTrackingReceiver;
import com.valsatec.go90.enterprise.util.DebugSettings;
import com.valsatec.go90.enterprise.video.NflApiHandler;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The app's one dependency graph; each class that calls inject(this) has its method here.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    Session session();

    void inject(Session session);

    void inject(NflApiHandler handler);

    void inject(BIEventsIntentService service);

    void inject(GcmRegistrationIntentService service);

    void inject(GoogleCampaignTrackingReceiver receiver);

    void inject(DebugSettings settings);

}
