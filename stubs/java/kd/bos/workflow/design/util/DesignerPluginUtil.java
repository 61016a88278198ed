/** Stand-in of the host platform's designer utility: opens a form inside a container of a view. */
package kd.bos.workflow.design.util;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

public final class DesignerPluginUtil {

    private DesignerPluginUtil() {
    }

    public static void openFormInContainer(IFormView view, String formId, String containerKey) {
        openFormInContainer(view, formId, containerKey, null);
    }

    /** params: key, value, key, value… as the form's custom parameters. */
    public static void openFormInContainer(IFormView view, String formId, String containerKey, Object[] params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setTargetKey(containerKey);
        for (int i = 0; params != null && i + 1 < params.length; i += 2) {
            parameter.setCustomParam((String)params[i], params[i + 1]);
        }
        view.showForm(parameter);
    }

}
