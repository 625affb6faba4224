/*
 * Builds a run's configuration in layers. acquirePluginConfiguration reads the JSON file with Gson
 * and merges the build script's configuration onto it. parseCommandLineArguments turns the text
 * properties named like declared fields into one JSON object, lets Gson build a configuration from
 * it and merges that onto the wrapped one. retrieveAPKPath walks the build folder and sets both
 * APK paths, or throws if either APK is missing.
 */
package com.zalvavel.instrumentedtest.gradleplugin.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.zalvavel.instrumentedtest.gradleplugin.model.BaseGradlePluginConfiguration;
import com.zalvavel.instrumentedtest.gradleplugin.model.IGradlePluginConfigurationWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The Android run's configuration sources. The configuration file is JSON with the configuration's
 * field names; a -P property holds a field's value as text: a list as comma-separated names (or a
 * JSON array), a nested value (devices, details) as JSON.
 */
public class PluginConfigurationUtilImpl implements IPluginConfigurationUtil {

    private static final Gson GSON = new Gson();

    /**
     * These are the project properties given at construction; only their String values are used.
     */
    private final Map<String, ?> properties;

    public PluginConfigurationUtilImpl(Map<String, ?> properties) {
        this.properties = properties;
    }

    @Override
    public BaseGradlePluginConfiguration acquirePluginConfiguration(BaseGradlePluginConfiguration gradlePluginConfiguration) throws IOException {
        String configFileLocation = gradlePluginConfiguration.getConfigFileLocation();
        // Without a file, the build script's own object is returned unchanged.
        if (configFileLocation == null) {
            return gradlePluginConfiguration;
        }
        Logger.logDebug("Reading configuration file {}", configFileLocation);
        BaseGradlePluginConfiguration configuration;
        // A missing or unreadable file throws IOException from this method; try-with-resources
        // closes the reader.
        try (Reader reader = Files.newBufferedReader(new File(configFileLocation).toPath(), StandardCharsets.UTF_8)) {
            configuration = GSON.fromJson(reader, BaseGradlePluginConfiguration.class);
        }
        // Gson returns null for an empty file, so the file then adds no values.
        if (configuration == null) {
            configuration = new BaseGradlePluginConfiguration();
        }
        // The file's values come first and the build script's are merged over them.
        configuration.merge(gradlePluginConfiguration);
        configuration.setConfigFileLocation(configFileLocation);
        return configuration;
    }

    @Override
    public void parseCommandLineArguments(IGradlePluginConfigurationWrapper configuration) {
        JsonObject values = new JsonObject();
        // Only fields declared on BaseGradlePluginConfiguration itself are matched, not those of
        // its superclasses.
        for (Field field : BaseGradlePluginConfiguration.class.getDeclaredFields()) {
            Object value = properties.get(field.getName());
            // Gradle's own project properties (name, version...) aren't text or have other names.
            if (!Modifier.isStatic(field.getModifiers()) && value instanceof String) {
                // For example, testClassNames="A, B" on a list field becomes ["A","B"].
                values.add(field.getName(), toJson(field.getType(), (String) value));
            }
        }
        // With no matching property, the configuration is left untouched.
        if (values.size() > 0) {
            configuration.getConfiguration().merge(GSON.fromJson(values, BaseGradlePluginConfiguration.class));
        }
    }

    private static JsonElement toJson(Class<?> type, String value) {
        String text = value.trim();
        if (text.startsWith("[") || text.startsWith("{")) {
            // Text that starts like JSON is parsed as it is; malformed JSON throws a Gson parse
            // exception to the caller.
            return JsonParser.parseString(text);
        }
        if (type.isArray() || Collection.class.isAssignableFrom(type)) {
            JsonArray array = new JsonArray();
            // split keeps inner empty items but drops trailing ones: "a,,b" gives ["a","","b"] and
            // "a,b," gives ["a","b"].
            for (String item : text.split(",")) {
                array.add(item.trim());
            }
            return array;
        }
        // Any other type stays a JSON string, for Gson to convert into the field's type.
        return new JsonPrimitive(text);
    }

    /**
     * The test APK is the one with "androidTest" in its path; the app APK is another one whose
     * name starts with the configuration's apkName ("app" by default). Paths are tried in order.
     */
    @Override
    public void retrieveAPKPath(String buildDir, IGradlePluginConfigurationWrapper configuration) throws FileNotFoundException {
        List<Path> apks;
        try (Stream<Path> files = Files.walk(new File(buildDir).toPath())) {
            // Sorting puts the paths in lexical order, so the first match below is the same on
            // every run.
            apks = files.filter(p -> p.getFileName().toString().endsWith(".apk")).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            // A build folder that can't be walked counts as holding no APKs, which leads to the
            // FileNotFoundException below.
            apks = new ArrayList<>();
        }
        String apkName = configuration.getConfiguration().getApkName();
        String appPath = null;
        String testAppPath = null;
        for (Path apk : apks) {
            // The whole path is checked, and before the name test, so an androidTest APK whose
            // name also starts with apkName is still taken as the test APK.
            if (apk.toString().contains("androidTest")) {
                testAppPath = testAppPath != null ? testAppPath : apk.toString();
            } else if (apk.getFileName().toString().startsWith(apkName)) {
                appPath = appPath != null ? appPath : apk.toString();
            }
        }
        // Both missing APKs are named in one message.
        List<String> missing = new ArrayList<>();
        if (appPath == null) {
            missing.add("the app APK (" + apkName + "*.apk)");
        }
        if (testAppPath == null) {
            missing.add("the androidTest APK");
        }
        if (!missing.isEmpty()) {
            throw new FileNotFoundException("Could not find " + String.join(" and ", missing) + " under " + buildDir);
        }
        // The paths are set only when both were found.
        configuration.setAppPath(appPath);
        configuration.setTestAppPath(testAppPath);
    }
}
