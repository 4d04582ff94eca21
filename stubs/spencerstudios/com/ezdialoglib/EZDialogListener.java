/*
 * Stand-in for the EZDialog library's listener interface (spencerstudios.com.ezdialoglib), which
 * no registry here serves. Written from this app's calls only.
 */
package spencerstudios.com.ezdialoglib;

public interface EZDialogListener {
    void OnClick();
}
