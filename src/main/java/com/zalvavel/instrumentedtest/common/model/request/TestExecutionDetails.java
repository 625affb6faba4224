/*
 * Describes which tests run and how, as a setter-filled bean. It mixes String arrays for class,
 * method and package names with Lists for instrumentation arguments and environment variables.
 * Equality and hashing compare the arrays by content through Arrays helpers and the lists through
 * their own equals, so two requests built separately from the same values match.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Which tests run and how: names of classes, methods and packages as the build script gives them,
 * instrumentation arguments and environment variables as "key=value" entries.
 */
public class TestExecutionDetails {

    /**
     * A free string: no set of allowed sizes is checked here.
     */
    private String testSize;
    private String[] classesNames;
    private String[] methodsNames;
    private String[] packagesNames;
    /**
     * Entries are held as given; nothing here splits them, looks for the separator or removes
     * duplicate keys, and list order counts in equals.
     */
    private List<String> instrumentationArgs;
    private List<String> instrumentationEnvVars;
    /**
     * The getter is getIsHostedTestModule, so bean-based tools see a property named
     * isHostedTestModule rather than hostedTestModule.
     */
    private Boolean isHostedTestModule;
    /**
     * The name is set independently of the flag above, and nothing here ties one to the other.
     */
    private String hostedTestModuleName;

    public TestExecutionDetails() {
    }

    public String getTestSize() {
        return testSize;
    }

    public void setTestSize(String testSize) {
        this.testSize = testSize;
    }

    public String[] getClassesNames() {
        return classesNames;
    }

    public void setClassesNames(String[] classesNames) {
        this.classesNames = classesNames;
    }

    public String[] getMethodsNames() {
        return methodsNames;
    }

    public void setMethodsNames(String[] methodsNames) {
        this.methodsNames = methodsNames;
    }

    public String[] getPackagesNames() {
        return packagesNames;
    }

    public void setPackagesNames(String[] packagesNames) {
        this.packagesNames = packagesNames;
    }

    public List<String> getInstrumentationArgs() {
        return instrumentationArgs;
    }

    public void setInstrumentationArgs(List<String> instrumentationArgs) {
        this.instrumentationArgs = instrumentationArgs;
    }

    public List<String> getInstrumentationEnvVars() {
        return instrumentationEnvVars;
    }

    public void setInstrumentationEnvVars(List<String> instrumentationEnvVars) {
        this.instrumentationEnvVars = instrumentationEnvVars;
    }

    public Boolean getIsHostedTestModule() {
        return isHostedTestModule;
    }

    public void setIsHostedTestModule(Boolean isHostedTestModule) {
        this.isHostedTestModule = isHostedTestModule;
    }

    public String getHostedTestModuleName() {
        return hostedTestModuleName;
    }

    public void setHostedTestModuleName(String hostedTestModuleName) {
        this.hostedTestModuleName = hostedTestModuleName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TestExecutionDetails that = (TestExecutionDetails) o;
        // The lists compare in order through List.equals, so [a=1, b=2] and [b=2, a=1] are
        // unequal, and the arrays compare element by element.
        return Objects.equals(testSize, that.testSize) &&
                Arrays.equals(classesNames, that.classesNames) &&
                Arrays.equals(methodsNames, that.methodsNames) &&
                Arrays.equals(packagesNames, that.packagesNames) &&
                Objects.equals(instrumentationArgs, that.instrumentationArgs) &&
                Objects.equals(instrumentationEnvVars, that.instrumentationEnvVars) &&
                Objects.equals(isHostedTestModule, that.isHostedTestModule) &&
                Objects.equals(hostedTestModuleName, that.hostedTestModuleName);
    }

    @Override
    public int hashCode() {
        // Equals and hashCode read the same eight fields, which keeps equal objects on equal
        // hashes; the arrays are folded in after Objects.hash so that their contents count rather
        // than their identities.
        int result = Objects.hash(testSize, instrumentationArgs, instrumentationEnvVars, isHostedTestModule, hostedTestModuleName);
        result = 31 * result + Arrays.hashCode(classesNames);
        result = 31 * result + Arrays.hashCode(methodsNames);
        result = 31 * result + Arrays.hashCode(packagesNames);
        return result;
    }

    @Override
    public String toString() {
        // The arrays print through Arrays.toString, showing their contents; a null string field
        // prints inside quotes as 'null'.
        return "TestExecutionDetails{" +
                "testSize='" + testSize + '\'' +
                ", classesNames=" + Arrays.toString(classesNames) +
                ", methodsNames=" + Arrays.toString(methodsNames) +
                ", packagesNames=" + Arrays.toString(packagesNames) +
                ", instrumentationArgs=" + instrumentationArgs +
                ", instrumentationEnvVars=" + instrumentationEnvVars +
                ", isHostedTestModule=" + isHostedTestModule +
                ", hostedTestModuleName='" + hostedTestModuleName + '\'' +
                '}';
    }
}
