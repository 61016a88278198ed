package kd.bos.workflow.analysis.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 工作流分析页面插件基类
 *
 */
public abstract class AbstractWorkflowAnalysisPlugin extends AbstractFormPlugin {

}
