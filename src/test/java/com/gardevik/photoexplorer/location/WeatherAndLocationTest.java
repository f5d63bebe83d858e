/*
 * Runs the location SDK's LocationService and the weather SDK's request classes against a local
 * weather service that serves JSON from a temporary folder. The shadow geocoder supplies a fixed
 * position and address. Every callback writes its data or its error into result[0], and await()
 * waits until that slot is non-null and returns it, so a test that makes several calls clears the
 * slot between them. setUp serves three paths and tearDown stops the service.
 */
package com.gardevik.photoexplorer.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gardevik.photoexplorer.TestDevice;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.Unit;
import interfaces.heweather.com.interfacesmodule.bean.grid.forecast.GridForecast;
import interfaces.heweather.com.interfacesmodule.bean.grid.now.GridNow;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.bean.solar.SolarSunriseSunset;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;
import interfaces.heweather.com.interfacesmodule.request.CitySearchRequest;
import interfaces.heweather.com.interfacesmodule.request.GridWeatherRequest;
import interfaces.heweather.com.interfacesmodule.request.SolarRequest;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import weatherservice.WeatherServiceStandIn;

/** The location service and the weather SDK's calls, against the weather-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.AddressGeocoder.class)
public class WeatherAndLocationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WeatherServiceStandIn service;
    /**
     * A one-element array lets the anonymous listeners store into it; it ends up holding either a
     * result bean or a Throwable.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() throws Exception {
        TestDevice.placeAt(RuntimeEnvironment.getApplication(), 31.23, 121.47, "上海市", "黄浦区", "南京东路");
        // The arguments after the folder come in path and body pairs. The sunrise answer is a
        // two-element array, which the solar test counts.
        service = TestDevice.startWeather(tmp.getRoot(),
                "weather/now", "{\"HeWeather6\":[{\"status\":\"ok\",\"now\":{\"tmp\":\"21\",\"wind_dir\":\"东南风\",\"wind_sc\":\"3\"}}]}",
                "weather/grid-now", "[{\"status\":\"ok\"}]",
                "solar/sunrise-sunset", "[{\"status\":\"ok\"},{\"status\":\"ok\"}]");
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /**
     * Returns whatever arrived, data or error; the casts in the callers then fail if an error came
     * back.
     */
    private Object await() throws Exception {
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertNotNull("no answer", result[0]);
        return result[0];
    }

    @Test
    public void locationServiceReportsFixWithAddress() throws Exception {
        // This local variable hides the weather service field for the rest of the method.
        LocationService service = new LocationService(RuntimeEnvironment.getApplication());
        service.registerListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                result[0] = location;
            }
        });
        // With the default options, the fix is reported as a GPS location carrying the address
        // given to placeAt in setUp.
        service.setLocationOption(service.getDefaultLocationClientOption());
        service.start();
        BDLocation location = (BDLocation) await();
        assertEquals(BDLocation.TypeGpsLocation, location.getLocType());
        assertEquals("上海市", location.getCity());
        assertEquals("黄浦区", location.getDistrict());
        assertEquals("南京东路", location.getStreet());
        assertEquals(31.23, location.getLatitude(), 1e-6);
    }

    @Test
    public void weatherNowGivesTemperatureAndWind() throws Exception {
        // The weather/now body served in setUp supplies the temperature and wind values checked
        // below.
        HeWeather.getWeatherNow(RuntimeEnvironment.getApplication(), nowListener());
        Now now = (Now) await();
        assertEquals("ok", now.getStatus());
        assertEquals("21", now.getNow().getTmp());
        assertEquals("东南风", now.getNow().getWind_dir());
        assertEquals("3", now.getNow().getWind_sc());
    }

    @Test
    public void gridNowAndSunriseComeFromTheService() throws Exception {
        new GridWeatherRequest(RuntimeEnvironment.getApplication())
                .getGridNow(Lang.CHINESE_SIMPLIFIED, Unit.METRIC, new HeWeather.OnResultWeatherGirdNowBeanListener() {
                    public void onError(Throwable e) { result[0] = e; }
                    public void onSuccess(GridNow dataObject) { result[0] = dataObject; }
                });
        // The grid-now body is one element with status ok.
        assertEquals("ok", ((GridNow) await()).getStatus());

        result[0] = null;
        new SolarRequest(RuntimeEnvironment.getApplication())
                .getSunriseSunset("121.47,31.23", Lang.ENGLISH, new HeWeather.OnResultSolarSunriseSunsetBeansListener() {
                    public void onError(Throwable e) { result[0] = e; }
                    public void onSuccess(List<SolarSunriseSunset> dataObject) { result[0] = dataObject; }
                });
        // Both elements of the sunrise answer reach the listener as a list.
        assertEquals(2, ((List<?>) await()).size());
    }

    @Test
    public void errorsReachTheListeners() throws Exception {
        // a path the service has no file for answers 404
        new GridWeatherRequest(RuntimeEnvironment.getApplication())
                .getGridForecast("1,2", Lang.ENGLISH, Unit.IMPERIAL, new HeWeather.OnResultWeatherGirdForecastBeanListener() {
                    public void onError(Throwable e) { result[0] = e; }
                    public void onSuccess(GridForecast dataObject) { result[0] = dataObject; }
                });
        // Each call below goes to onError and not onSuccess.
        assertTrue(await() instanceof Throwable);
        result[0] = null;
        // With the service stopped, the call cannot connect, and that failure also reaches
        // onError.
        service.stop();
        HeWeather.getWeatherNow(RuntimeEnvironment.getApplication(), nowListener());
        assertTrue(await() instanceof Throwable);

        result[0] = null;
        // City search gets no answer while the service is stopped, and its error reaches the
        // listener as well.
        new CitySearchRequest(RuntimeEnvironment.getApplication())
                .searchCity("上海", "cn", 3, Lang.CHINESE_SIMPLIFIED, new HeWeather.OnResultSearchBeansListener() {
                    public void onError(Throwable e) { result[0] = e; }
                    public void onSuccess(Search search) { result[0] = search; }
                });
        assertTrue(await() instanceof Throwable);
    }

    @Test
    public void answerWithTwoItemsIsAnError() throws Exception {
        // The service reads each answer from "<path>.json" under the temporary folder, so
        // rewriting this file changes the next grid-now answer into two items, which the request
        // reports as an error.
        Files.write(new File(tmp.getRoot(), "weather/grid-now.json").toPath(), "[{},{}]".getBytes());
        new GridWeatherRequest(RuntimeEnvironment.getApplication())
                .getGridNow("1,2", Lang.ENGLISH, Unit.METRIC, gridNowListener());
        assertTrue(await() instanceof Throwable);
    }

    /**
     * Stores a grid-now result or error in result[0].
     */
    private HeWeather.OnResultWeatherGirdNowBeanListener gridNowListener() {
        return new HeWeather.OnResultWeatherGirdNowBeanListener() {
            public void onError(Throwable e) { result[0] = e; }
            public void onSuccess(GridNow dataObject) { result[0] = dataObject; }
        };
    }

    /**
     * Stores a weather-now result or error in result[0], as shared by two tests.
     */
    private HeWeather.OnResultWeatherNowBeanListener nowListener() {
        return new HeWeather.OnResultWeatherNowBeanListener() {
            public void onError(Throwable e) { result[0] = e; }
            public void onSuccess(Now dataObject) { result[0] = dataObject; }
        };
    }
}
