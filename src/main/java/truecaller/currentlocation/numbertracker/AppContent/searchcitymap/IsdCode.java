/*
 * Holds one ISD entry: a name, its dial code and a code, all set only by the constructor. Getters
 * expose the name and dial code, while the code appears only in toString.
 */
package truecaller.currentlocation.numbertracker.AppContent.searchcitymap;

public class IsdCode {
    private String dialCode;
    private String name;

    private String code;

    public IsdCode(String name, String dialCode, String code) {
        this.name = name;
        this.dialCode = dialCode;
        this.code=code;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ISD{" +
                "name='" + name + '\'' +
                ", dialCode='" + dialCode + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
