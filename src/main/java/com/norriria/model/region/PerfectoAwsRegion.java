/*
 * The AWS regions tenants are hosted in, by their region code.
 */
package com.norriria.model.region;

public enum PerfectoAwsRegion {
    US_EAST_1("us-east-1"),
    US_WEST_2("us-west-2"),
    EU_WEST_1("eu-west-1"),
    EU_CENTRAL_1("eu-central-1"),
    AP_SOUTHEAST_2("ap-southeast-2");

    private final String code;

    PerfectoAwsRegion(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Example: "eu-west-1" gives EU_WEST_1; a code not listed gives null.
     */
    public static PerfectoAwsRegion fromCode(String code) {
        for (PerfectoAwsRegion region : values()) {
            if (region.code.equalsIgnoreCase(code)) {
                return region;
            }
        }
        return null;
    }
}
