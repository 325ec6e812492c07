// 建表、插入两行、查询
scriptImpl.executeSqlsInTranscation(['create table demo_user(id_ varchar(32) primary key, name_ varchar(64), org_ varchar(64))': null])
jdbcScript.addDataByBusKey('demo_user', [id_: 'pk_', name_: '张三', org_: 'curName_'])
jdbcScript.addDataByBusKey('demo_user', [id_: 'pk_', name_: '李四', org_: 'curName_'])
return scriptImpl.queryDataForList('demo_user', ['name_', 'org_'], null, null)
