package com.velmefen.supportlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BeanFactoryTest {

    public static class CountingSocialService implements LocalSocialService {
        static int created;

        public CountingSocialService() {
            created++;
        }

        @Override
        public Object getSocialService(Activity context) {
            return "service-" + created;
        }
    }

    @After
    public void tearDown() {
        BeanFactory.init(null);
    }

    @Test
    public void configuredBeanIsCreatedOnFirstUseThenReused() {
        CountingSocialService.created = 0;
        BeanFactory.init(new BeanFactory.BeanCreateStrategy() {
            @Override
            public Map<Class<?>, String> config() {
                Map<Class<?>, String> config = new HashMap<Class<?>, String>();
                config.put(LocalSocialService.class, CountingSocialService.class.getName());
                return config;
            }
        });
        assertEquals(0, CountingSocialService.created);
        assertEquals("service-1", BeanManager.getSocialService(null));
        assertEquals("service-1", BeanManager.getSocialService(null));
        assertSame(BeanFactory.getBean(LocalSocialService.class), BeanFactory.getBean(LocalSocialService.class));
        assertEquals(1, CountingSocialService.created);
        // Nothing registered or configured for this type.
        assertNull(BeanManager.getUtilSaver());
    }
}
