package com.caltetor.stock;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.caltetor.stock.application.App;
import com.caltetor.stock.ui.activity.WelcomeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/**
 * The manifest as the host reads it: Welcome is the launcher, and the application it names is the
 * App class (the tests themselves run a subclass of it, TestApp, so the name is read from the
 * manifest Robolectric was given).
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void launcherIsWelcomeAndApplicationIsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        Properties config = new Properties();
        try (FileInputStream in = new FileInputStream(getClass().getResource("/com/android/tools/test_config.properties").getFile())) {
            config.load(in);
        }
        File manifest = new File(config.getProperty("android_merged_manifest"));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element application = (Element) factory.newDocumentBuilder().parse(manifest)
                .getElementsByTagName("application").item(0);
        String name = application.getAttributeNS("http://schemas.android.com/apk/res/android", "name");
        assertEquals(App.class, Class.forName(app.getPackageName() + name));
    }
}
