package com.velmefen.baby.common.app;

import android.content.Context;

import dagger.ObjectGraph;

/**
 * The baby app's context and object graph, for the code that has neither at hand. The app's
 * Application (BabyApp) builds the graph and hands it over with its context through init, before
 * any screen starts; until then isInitialized is false.
 */
public class BabyApplication {

    public static Context appContext;
    private static ObjectGraph objectGraph;

    public static void init(Context context, ObjectGraph graph) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        objectGraph = graph;
    }

    public static Context getContext() {
        return appContext;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public static boolean isInitialized() {
        return objectGraph != null;
    }

    /**
     * Fills the object's @Inject fields from the graph.
     */
    public static void inject(Object object) {
        if (objectGraph == null) {
            throw new IllegalStateException("BabyApplication not initialized: no object graph to inject "
                    + object.getClass().getName());
        }
        objectGraph.inject(object);
    }
}
