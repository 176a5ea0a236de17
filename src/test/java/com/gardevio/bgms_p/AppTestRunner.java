/*
 * Extends Robolectric's test runner for the tests in this project that select it with
 * @RunWith(AppTestRunner.class).
 */
package com.gardevio.bgms_p;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric runner that leaves org.apache.http to the real httpclient jar, not android-all's stripped copy. */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for each test method. doNotAcquirePackage stops
        // Robolectric's class loader from instrumenting org.apache.http classes, so those classes
        // load from the ordinary test classpath.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
