/*
 * Lists the slip formats and maps each one to its wire string for Jackson: @JsonValue writes
 * getValue, and @JsonCreator reads through fromValue.
 */
package si.valrinia.POS_local.ellypos.ellymodels;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum EllySlipFormatEnum {
    IMAGE ("IMAGE"),
    TEXT ("TEXT"),
    DATA ("DATA");

    private String value;

    EllySlipFormatEnum(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static EllySlipFormatEnum fromValue(String value) {
        for (EllySlipFormatEnum format : EllySlipFormatEnum.values()) {
            if (format.value.equals(value)) {
                return format;
            }
        }
        return null;
    }
}
