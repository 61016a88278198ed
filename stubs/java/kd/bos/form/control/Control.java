/** Stand-in of the host platform's form control: a keyed element of an opened form. */
package kd.bos.form.control;

public class Control {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
