/*
 * Checks that the values in one or more data maps are unique in a database table, using a
 * MapUniquePropertyValidator bean taken from the Spring context. Each entry point builds a
 * MapUniquePropertyValidation rule from the table, key column and unique columns, then sets that
 * rule, the single-or-all flag and the shared JdbcTemplate on the validator before calling
 * validate. A validation error is raised as a NotRequiredI18nException. The two-phase pair
 * validationBefore/validationAfter keeps the validator in a thread-local context between calls,
 * and validationFull and validationDemoFull wrap each pair so the cleanup runs in a finally block.
 */
package com.lc.ibps.platform.script.script;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryField;
import com.lc.ibps.base.core.exception.Assert;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.db.table.model.DefaultColumn;
import com.lc.ibps.base.db.table.model.DefaultTable;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.table.model.Table;
import com.lc.ibps.base.framework.validation.map.MapUniquePropertyValidation;
import com.lc.ibps.base.framework.validation.map.MapUniquePropertyValidator;
import com.lc.ibps.base.framework.validation.map.MapValidationErrors;
import com.lc.ibps.base.framework.validation.utils.ValidationContextUtil;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ValidationScript extends BaseScript {
    @Resource
    @Lazy
    private JdbcTemplate jdbcTemplate;

    /**
     * @param table            需要验证的表
     * @param pkProperty       该表的主键定义
     * @param name             验证器名称
     * @param fullName         验证器全名
     * @param uniqueProperties 唯一性要验证的数据库字段（和表所对应的）
     * @param isSingleUniqueValue true 返回最后一个检查失败的字段的结果集 false 返回所有检查失败的字段的结果集
     * @param datas            多个JSON数据
     */
    public Void validation(Table table, Column pkProperty, String name, String fullName, Column[] uniqueProperties, boolean isSingleUniqueValue, Map<String, Object>... datas) {

        // A validator is looked up on every call, and its rule, flag and JdbcTemplate are all set
        // before validate runs.
        MapUniquePropertyValidator validator = AppUtil.getBean(MapUniquePropertyValidator.class);
        try {
            // 设置验证规则
            MapUniquePropertyValidation validation = MapUniquePropertyValidation.createMapUniquePropertyValidation(table, pkProperty, name, fullName, uniqueProperties);
            validator.setValidation(validation);
            // True keeps only the result of the last field that fails the check; false keeps the
            // results for every failing field.
            validator.setSingleUniqueValue(isSingleUniqueValue);
            validator.setJdbcTemplate(jdbcTemplate);

            // 对数据进行验证
            MapValidationErrors errors = validator.validate(datas);

            // 判断是否有错误，并提供错误信息
            if (null != errors && errors.hasError()) {
                // 验证错误，获取错误的数据
                //覆盖错误信息，取消对应的错误I18n国际化处理
                throw new NotRequiredI18nException(StateEnum.ILLEGAL_MAP_VALIDATE.getCode(), errors.toString());
            }
        } catch (Exception e) {
            // The NotRequiredI18nException thrown just above is also caught here. Callers
            // therefore get a BaseException whose cause is the validation error, and validator
            // failures are wrapped the same way.
            throw new BaseException(e);
        } finally {
            // 在接口调用完成后必须调用这个方法，执行线程局部变量的清理
            validator.processAfterInvoke();
        }
        // Reached only when no error is found; every failure leaves through an exception, so the
        // Void result is always null.
        return null;
    }

    /**
     * @param table            需要验证的表
     * @param pkProperty       该表的主键定义
     * @param name             验证器名称
     * @param fullName         验证器全名
     * @param uniqueProperties 唯一性要验证的数据库字段（和表所对应的）
     * @param filterProperties 筛选字段
     * @param isSingleUniqueValue true 返回最后一个检查失败的字段的结果集 false 返回所有检查失败的字段的结果集
     * @param datas            多个JSON数据
     */
    public Void validation(Table table, Column pkProperty, String name, String fullName, Column[] uniqueProperties,
                           QueryField[] filterProperties, boolean isSingleUniqueValue, Map<String, Object>... datas) {

        // Same flow as the overload above, except that filterProperties go into the rule and the
        // exception state comes from errors.getState() rather than the fixed ILLEGAL_MAP_VALIDATE
        // code.
        MapUniquePropertyValidator validator = AppUtil.getBean(MapUniquePropertyValidator.class);
        try {
            // 设置验证规则
            MapUniquePropertyValidation validation = MapUniquePropertyValidation.createMapUniquePropertyValidation(table, pkProperty, name, fullName, uniqueProperties, filterProperties);
            validator.setValidation(validation);
            validator.setSingleUniqueValue(isSingleUniqueValue);
            validator.setJdbcTemplate(jdbcTemplate);

            // 对数据进行验证
            MapValidationErrors errors = validator.validate(datas);

            // 判断是否有错误，并提供错误信息
            if (null != errors && errors.hasError() ) {
                // 验证错误，获取错误的数据
                throw new NotRequiredI18nException(errors.getState(), errors.toString());
            }
        } catch (Exception e) {
            // Wraps both the validation error thrown inside the try block and any validator
            // failure in a BaseException, as in the first overload.
            throw new BaseException(e);
        } finally {
            // 在接口调用完成后必须调用这个方法，执行线程局部变量的清理
            validator.processAfterInvoke();
        }
        return null;
    }

    /**
     * 此测试为异常调用
     */
    public Void validationDemoFull(String tableName, String data){
        // The finally block runs validationDemoAfter even when validationDemoBefore throws, so the
        // validator it registered in the thread-local context is cleared.
        try{

        validationDemoBefore(tableName, data);
        }catch (Exception e){
            throw new BaseException(e);
        }finally {
            // 在接口调用完成后必须调用这个方法，执行线程局部变量的清理
            validationDemoAfter();
        }
        return null;
    }

    /**
     * 此测试为异常调用
     */
    public Void validationDemoBefore(String tableName, String data){
        MapUniquePropertyValidator validator = AppUtil.getBean(MapUniquePropertyValidator.class);
        // The registration stays in place until validationAfter runs. If this method is called on
        // its own, the caller has to make that call.
        ValidationContextUtil.setLocal(validator);

        /**
         * 测试用例开始
         */
        DefaultTable table = new DefaultTable(tableName, tableName);
        // Fixed demo schema: the key column is built from id and id_, and the single unique column
        // from name and name_.
        Column pkProperty = new DefaultColumn("id","id_","主键");

        // An array of exactly one column, so only one field is checked for uniqueness.
        Column[] uniqueProperties = new Column[1];
        uniqueProperties [0] = new DefaultColumn("name", "name_", "name");

        /**
         * 测试用例结束
         */
        // 设置验证规则
        MapUniquePropertyValidation mapUniquePropertyValidation = MapUniquePropertyValidation.createMapUniquePropertyValidation(table, pkProperty, "name", "fullName", uniqueProperties);
        validator.setValidation(mapUniquePropertyValidation);
        validator.setSingleUniqueValue(false);
        validator.setJdbcTemplate(jdbcTemplate);
        // The JSON string becomes one map. Unlike validationBefore, this demo does no null or
        // JSON-object check first.
        MapValidationErrors validate = validator.validate(JacksonUtil.toMap(data));
        if (null != validate && validate.hasError()) {
            throw new NotRequiredI18nException(validate.getState(), validate.toString());
        }

        return null;
    }

    /**
     * 此测试为异常调用
     */
    public Void validationDemoAfter() {
        // Delegates to the same thread-local cleanup as the non-demo flow.
        return validationAfter();
    }


    /**
     * Pairs validationBefore with validationAfter. Assertion, format and validation failures from
     * validationBefore all reach the caller wrapped in BaseException, and cleanup runs in every
     * case.
     */
    public Void validationFull(String tableName, String data, String name, String fullName, boolean isSingleUniqueValue, Column pkProperty, Column ...uniqueProperties){
        try{
            validationBefore(tableName, data, name, fullName, isSingleUniqueValue, pkProperty, uniqueProperties);
        }catch (Exception e){
           throw new BaseException(e);
        }finally {
            // 在接口调用完成后必须调用这个方法，执行线程局部变量的清理
            validationAfter();
        }
        return null;
    }

    /**
     * @param tableName 需要验证的表名称
     * @param name             验证器名称
     * @param fullName         验证者的全名
     * @param isSingleUniqueValue true 返回最后一个检查失败的字段的结果集 false 返回所有检查失败的字段的结果集
     * @param pkProperty       该表的主键定义
     * @param uniqueProperties 唯一性要验证的数据库字段（和表所对应的）
     * @param data             JSON格式的数据
     */
    public Void validationBefore(String tableName, String data, String name, String fullName, boolean isSingleUniqueValue, Column pkProperty, Column... uniqueProperties) {
        // 验证数据的合法性

        Assert.notNull(tableName, StateEnum.ERROR_TABLE_NAME_NOT_NULL.getText(), StateEnum.ERROR_TABLE_NAME_NOT_NULL.getCode());
        // All four null checks run before any validator is fetched or registered, so a failure
        // here leaves the thread-local context untouched; pkProperty and uniqueProperties are not
        // checked.
        Assert.notNull(data, StateEnum.ERROR_DATA_NOT_NULL.getText(), StateEnum.ERROR_DATA_NOT_NULL.getCode());
        Assert.notNull(name, StateEnum.ERROR_CHECKER_NAME_NOT_NULL.getText(), StateEnum.ERROR_CHECKER_NAME_NOT_NULL.getCode());
        Assert.notNull(fullName, StateEnum.ERROR_FULL_NAME_OF_THE_VERIFIER_NOT_NULL.getText(), StateEnum.ERROR_FULL_NAME_OF_THE_VERIFIER_NOT_NULL.getCode());
        // 数据必须是JSON对象
        boolean isNotJsonObject = JacksonUtil.isNotJsonObject(data);
        // When JacksonUtil reports that the data is not a JSON object, it is rejected with
        // ERROR_DATA_FORMAT before the validator is fetched.
        if(isNotJsonObject){
            throw new BaseException(StateEnum.ERROR_DATA_FORMAT.getCode(),StateEnum.ERROR_DATA_FORMAT.getText());
        }
        MapUniquePropertyValidator validator = AppUtil.getBean(MapUniquePropertyValidator.class);

        ValidationContextUtil.setLocal(validator);
        // The table name is used for both constructor arguments.
        DefaultTable table = new DefaultTable(tableName, tableName);

        // 设置验证规则
        MapUniquePropertyValidation mapUniquePropertyValidation = MapUniquePropertyValidation.createMapUniquePropertyValidation(table, pkProperty, name, fullName, uniqueProperties);
        validator.setValidation(mapUniquePropertyValidation);
        validator.setSingleUniqueValue(isSingleUniqueValue);
        validator.setJdbcTemplate(jdbcTemplate);
        MapValidationErrors validate = validator.validate(JacksonUtil.toMap(data));
        // Not wrapped here, so a direct caller of validationBefore gets the
        // NotRequiredI18nException itself. Callers going through validationFull get it inside a
        // BaseException.
        if (null != validate && validate.hasError()) {
            throw new NotRequiredI18nException(validate.getState(), validate.toString());
        }

        return null;
    }

    /**
     * Clears the thread-local validator context set by validationBefore or validationDemoBefore;
     * it takes no argument because the static utility holds that state.
     */
    public Void validationAfter() {
        /** 在接口调用完成后必须调用这个方法，执行线程局部变量的清理 */
        ValidationContextUtil.processAfterInvoke();
        return null;
    }
}
