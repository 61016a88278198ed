-- Sample host rows for the example (and the tests): two bill entities, three process definitions, their model nodes,
-- node templates, users, ended tasks and process instances of this month and last month, permission grants, and the
-- pending months of the three analysis commands. Dates are relative to today. Durations are in milliseconds.
DELETE FROM T_WF_CONFCENTER; DELETE FROM T_WF_PROCDEF; DELETE FROM T_WF_PROCDEF_L; DELETE FROM T_WF_MODELNODE;
DELETE FROM T_WF_MODELNODE_L; DELETE FROM T_WF_NODETEMPLATE; DELETE FROM T_WF_NODETEMPLATE_L; DELETE FROM T_WF_HITASKINST;
DELETE FROM T_WF_HIPROCINST; DELETE FROM T_BOS_ENTITYOBJECT; DELETE FROM T_BOS_ENTITYOBJECT_L; DELETE FROM T_BOS_USER;
DELETE FROM T_BOS_USER_L; DELETE FROM T_PERM_GRANT; DELETE FROM T_WF_PROCANALYSIS; DELETE FROM T_WF_PROCANALYSIS_L;
DELETE FROM T_WF_NODEANALYSIS; DELETE FROM T_WF_NODEANALYSIS_L; DELETE FROM T_WF_PERSONANALYSIS; DELETE FROM T_WF_PERSONANALYSIS_L;

INSERT INTO T_BOS_ENTITYOBJECT VALUES (1, 'bill_purchase', '采购申请'), (2, 'bill_expense', '报销单');
INSERT INTO T_BOS_ENTITYOBJECT_L VALUES (11, 1, 'zh_CN', '采购申请'), (12, 1, 'en_US', 'Purchase request'),
  (13, 2, 'zh_CN', '报销单'), (14, 2, 'en_US', 'Expense claim');

INSERT INTO T_WF_PROCDEF VALUES (101, 'proc_purchase', '采购流程', 'bill_purchase', 100001, 'AuditFlow', 'app_pur', '3'),
  (102, 'proc_expense', '报销流程', 'bill_expense', 100002, 'AuditFlow', 'app_exp', '1'),
  (886006942529487872, 'proc_sample', '示例流程', 'bill_purchase', 100001, 'AuditFlow', 'app_pur', '1');
INSERT INTO T_WF_PROCDEF_L VALUES (21, 101, 'zh_CN', '采购流程'), (22, 101, 'en_US', 'Purchase process'),
  (23, 102, 'zh_CN', '报销流程'), (24, 102, 'en_US', 'Expense process');

INSERT INTO T_WF_MODELNODE VALUES (31, 101, 'Audit1', 'UserTask', '部门审批'), (32, 101, 'Audit2', 'AuditTask', '总监审批'),
  (33, 102, 'Audit3', 'AuditTask', '财务审批'), (34, 886006942529487872, 'Audit9', 'UserTask', '示例审批');
INSERT INTO T_WF_MODELNODE_L VALUES (41, 31, 'zh_CN', '部门审批'), (42, 31, 'en_US', 'Department approval'),
  (43, 32, 'zh_CN', '总监审批'), (44, 32, 'en_US', 'Director approval'), (45, 33, 'zh_CN', '财务审批'), (46, 33, 'en_US', 'Finance approval');
INSERT INTO T_WF_NODETEMPLATE VALUES (51, 'UserTask', '用户任务'), (52, 'AuditTask', '审批任务');
INSERT INTO T_WF_NODETEMPLATE_L VALUES (53, 51, 'zh_CN', '用户任务'), (54, 51, 'en_US', 'User task'),
  (55, 52, 'zh_CN', '审批任务'), (56, 52, 'en_US', 'Audit task');

INSERT INTO T_BOS_USER VALUES (1, 'admin', '管理员', NULL), (11, 'u011', '张三', 'avatar/11.png'),
  (12, 'u012', '李四', 'avatar/12.png'), (13, 'u013', '王五', NULL);
INSERT INTO T_BOS_USER_L VALUES (61, 11, 'zh_CN', '张三'), (62, 11, 'en_US', 'Zhang San'), (63, 12, 'zh_CN', '李四'),
  (64, 12, 'en_US', 'Li Si'), (65, 13, 'zh_CN', '王五'), (66, 13, 'en_US', 'Wang Wu');

-- FID, FPROCDEFID, FPROCINSTID, FTASKDEFKEY, FASSIGNEEID, FPROCESSTYPE, FEXECUTIONTYPE, FENDTIME, FDURATION, FREALDURATION
-- This month (the first day, 10:00). User 99 has no bos_user row; DynAudit is not in the model (a dynamic node).
INSERT INTO T_WF_HITASKINST SELECT A, B, C, E, F, G, H, DATEADD('HOUR', 10, DATE_TRUNC('MONTH', LOCALTIMESTAMP)), D, R FROM (VALUES
  (201, 101, 301, 'Audit1', 11, 'AuditFlow', 'byHand', 3600000, 1800000),
  (202, 101, 302, 'Audit1', 11, 'AuditFlow', 'byHand', 7200000, 3600000),
  (203, 101, 303, 'Audit1', 12, 'AuditFlow', 'byHand', 1800000, 900000),
  (204, 101, 301, 'Audit2', 12, 'AuditFlow', 'byHand', 600000, 600000),
  (205, 102, 304, 'Audit3', 13, 'AuditFlow', 'byHand', 5400000, 2700000),
  (206, 102, 304, 'DynAudit', 13, 'AuditFlow', 'byHand', 120000, 120000),
  (207, 102, 305, 'Audit3', 99, 'AuditFlow', 'byHand', 60000, 60000),
  (208, 886006942529487872, 306, 'Audit9', 11, 'AuditFlow', 'byHand', 300000, 300000),
  (209, 101, 303, 'Audit1', 12, 'AuditFlow', 'auto', 999000, 999000),
  (210, 101, 307, 'Audit1', 12, 'BizFlow', 'byHand', 999000, 999000)
) X(A, B, C, E, F, G, H, D, R);
-- Last month (the sixth).
INSERT INTO T_WF_HITASKINST SELECT A, B, C, E, F, G, H, DATEADD('DAY', 5, DATEADD('MONTH', -1, DATE_TRUNC('MONTH', LOCALTIMESTAMP))), D, R FROM (VALUES
  (211, 101, 311, 'Audit1', 11, 'AuditFlow', 'byHand', 3600000, 3600000),
  (212, 102, 312, 'Audit3', 13, 'AuditFlow', 'byHand', 7200000, 3600000)
) X(A, B, C, E, F, G, H, D, R);

-- FID, FPROCDEFID, FPROCESSTYPE, FENDTIME, FDURATION, FREALDURATION
INSERT INTO T_WF_HIPROCINST SELECT A, B, C, DATEADD('HOUR', 12, DATE_TRUNC('MONTH', LOCALTIMESTAMP)), D, R FROM (VALUES
  (301, 101, 'AuditFlow', 10800000, 5400000), (302, 101, 'AuditFlow', 3600000, 1800000), (304, 102, 'AuditFlow', 7200000, 3600000),
  (306, 886006942529487872, 'AuditFlow', 300000, 300000), (307, 101, 'BizFlow', 999000, 999000)
) X(A, B, C, D, R);
INSERT INTO T_WF_HIPROCINST SELECT A, B, C, DATEADD('DAY', 5, DATEADD('MONTH', -1, DATE_TRUNC('MONTH', LOCALTIMESTAMP))), D, R FROM (VALUES
  (311, 101, 'AuditFlow', 3600000, 3600000), (312, 102, 'AuditFlow', 14400000, 7200000)
) X(A, B, C, D, R);

-- User 1 may view the three reports; user 2 may not.
INSERT INTO T_PERM_GRANT VALUES (71, 1, 'a479ec06000000ac', 'wf_processefficiencyanls', '47150e89000000ac'),
  (72, 1, 'a479ec06000000ac', 'wf_nodeefficiencyanls', '47150e89000000ac'),
  (73, 1, 'a479ec06000000ac', 'wf_personefficiencyanls', '47150e89000000ac');

-- This month is pending for the three commands, so their first run also rebuilds last month.
INSERT INTO T_WF_CONFCENTER VALUES (81, 'global', 'workflow.analysis.procAnalysisInit', FORMATDATETIME(LOCALTIMESTAMP, 'yyyyMM')),
  (82, 'global', 'workflow.analysis.nodeAnalysisInit', FORMATDATETIME(LOCALTIMESTAMP, 'yyyyMM')),
  (83, 'global', 'workflow.analysis.personAnalysisInit', FORMATDATETIME(LOCALTIMESTAMP, 'yyyyMM'));
