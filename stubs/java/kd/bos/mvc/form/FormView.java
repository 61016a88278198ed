/**
 * Stand-in of the host platform's form view: model, controls and plug-ins of one opened form; records the forms it
 * shows (opening those with metadata as child views), its notifications and hidden keys.
 */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.FormShowService;

public class FormView implements IFormView {

    private final FormShowParameter formShowParameter;
    private final IFormView parentView;
    protected final Map<String, Control> controls = new LinkedHashMap<>();
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Object> values = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Map<String, IFormView> openedViews = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final Set<String> hiddenKeys = new HashSet<>();

    private final IDataModel model = new IDataModel() {
        @Override
        public Object getValue(String key) {
            return values.get(key);
        }

        @Override
        public void setValue(String key, Object value) {
            if (!Objects.equals(values.put(key, value), value)) {
                plugins.forEach(p -> p.propertyChanged(new PropertyChangedArgs(key)));
            }
        }
    };

    public FormView(FormShowParameter formShowParameter, IFormView parentView) {
        this.formShowParameter = formShowParameter;
        this.parentView = parentView;
    }

    public void addControl(Control control) {
        controls.put(control.getKey(), control);
    }

    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T)controls.get(key);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        IFormView view = FormShowService.show(parameter, this);
        if (view != null) {
            openedViews.put(parameter.getFormId(), view);
        }
    }

    @Override
    public void showErrorNotification(String message) {
        // Only kept in a list, where the platform shows the message on the page.
        notifications.add(message);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        // Only recorded as hidden keys, where the platform shows or hides the controls on the
        // page.
        if (Boolean.TRUE.equals(visible)) {
            hiddenKeys.removeAll(Arrays.asList(keys));
        } else {
            hiddenKeys.addAll(Arrays.asList(keys));
        }
    }

    /**
     * Empty here, where the platform redraws the form on the page.
     */
    @Override
    public void refresh() {
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /** The last child view opened for the form (e.g. a graph page in its container). */
    public IFormView getOpenedView(String formId) {
        return openedViews.get(formId);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public Set<String> getHiddenKeys() {
        return hiddenKeys;
    }

}
