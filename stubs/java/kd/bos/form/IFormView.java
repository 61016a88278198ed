/** Stand-in of the host platform's form view interface: the members the plug-ins call. */
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    IFormView getParentView();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void showErrorNotification(String message);

    void setVisible(Boolean visible, String... keys);

    void refresh();

}
