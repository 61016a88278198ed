/** Stand-in of the host platform's hyperlink click listener of a list control. */
package kd.bos.form.events;

public interface HyperLinkClickListener {

    void hyperLinkClick(HyperLinkClickEvent evt);

}
