/**
 * Stand-in of the host platform's form opener: builds a view from the form's metadata (metadata/<formId>.xml),
 * sets the fields' defaults and runs the plug-ins in the platform's order (registerListener, afterCreateNewData,
 * then a report's first query).
 */
package kd.bos.mvc;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.report.ReportView;

public final class FormShowService {

    private FormShowService() {
    }

    public static IFormView show(FormShowParameter parameter) {
        return show(parameter, null);
    }

    /** Null when the form has no metadata. */
    public static IFormView show(FormShowParameter parameter, IFormView parentView) {
        Element form;
        try (InputStream in = FormShowService.class.getClassLoader()
            .getResourceAsStream("metadata/" + parameter.getFormId() + ".xml")) {
            if (in == null) {
                return null;
            }
            form = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        boolean report = "report".equals(form.getAttribute("type"));
        FormView view = report ? new ReportView(parameter, parentView) : new FormView(parameter, parentView);
        List<AbstractFormPlugin> plugins = new ArrayList<>();
        for (Node node = form.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            Element e = (Element)node;
            String key = e.getAttribute("key");
            switch (e.getTagName()) {
                case "plugin":
                    plugins.add(newInstance(e.getAttribute("class")));
                    break;
                case "listplugin":
                    ((ReportView)view).setListPlugin((AbstractReportListDataPlugin)newInstance(e.getAttribute("class")));
                    break;
                case "control":
                    view.addControl(newControl(e.getAttribute("class"), key));
                    break;
                case "column":
                    ((ReportView)view).addColumn(new ReportColumn(key, "true".equals(e.getAttribute("link")),
                        e.hasAttribute("basedata") ? e.getAttribute("basedata") : null));
                    break;
                case "field":
                    if (e.hasAttribute("control")) {
                        view.addControl(newControl(e.getAttribute("control"), key));
                    }
                    if (e.hasAttribute("default")) {
                        view.getModel().setValue(key, e.getAttribute("default"));
                    }
                    if ("true".equals(e.getAttribute("filter"))) {
                        ((ReportView)view).addFilterField(key, "true".equals(e.getAttribute("multi")));
                    }
                    break;
                default:
                    break;
            }
        }
        plugins.forEach(view::addPlugin);
        EventObject event = new EventObject(view);
        // Only registerListener and afterCreateNewData are raised on opening, where the platform
        // also raises further events such as beforeBindData and afterBindData.
        plugins.forEach(p -> p.registerListener(event));
        plugins.forEach(p -> p.afterCreateNewData(event));
        if (report) {
            view.refresh();
        }
        return view;
    }

    private static Control newControl(String className, String key) {
        Control control = newInstance(className);
        control.setKey(key);
        return control;
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(String className) {
        try {
            return (T)Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

}
