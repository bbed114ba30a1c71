/*
 * Validates offline entities, stores them in a cache and reports each outcome as a ResultInfo
 * keyed by the entity id. Both single-entity methods follow the same path. Validation runs first,
 * and only for BaseValidate implementations. A null or empty result list leads to a save and
 * commit through a cache manager from DBUtil; any other list gives a V001 failure that carries the
 * list. Exceptions from validation or storage become an S001 failure with the exception message
 * and are logged, not propagated.
 */
package com.sf.framework.offline;

import com.sf.framework.dbcache.ICacheManager;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.offline.domain.OfflineEntity;
import com.sf.framework.offline.domain.ResultInfo;
import com.sf.framework.util.db.DBUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.validattion.domain.BaseValidate;
import com.sf.framework.validattion.domain.ValidateResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 提供离线业务数据保存
 */
public class OfflineBiz {
    private static Logger logger = LoggerFactory.getLogger(OfflineBiz.class);

    /**
     * 保存离线业务数据信息
     * @param dtos
     * @return
     * @throws Exception 
     */
    public static List<ResultInfo<List<ValidateResult>>> saveDate(Collection<OfflineEntity> dtos) throws Exception {
        // Null or empty input gives null, not an empty list. Otherwise the result has one entry
        // per element, in iteration order, and a null element adds a null entry.
        if(dtos==null||dtos.size()<=0){
            return null;
        }
        List<ResultInfo<List<ValidateResult>>> list = new ArrayList<ResultInfo<List<ValidateResult>>>();
        for (OfflineEntity dto : dtos) {
            list.add(OfflineBiz.saveDate(dto));
        }
        return list;
    }

    /**
     * 保存离线双重检查的缓存
     * @param dto 双重检查信息
     * @return 双重检查的结果
     */
    public static ResultInfo<List<ValidateResult>> saveDoubleCheckDate(OfflineEntity dto) throws Exception{
        if (dto == null) {
            return null;
        }
        ResultInfo<List<ValidateResult>> resultInfo = new ResultInfo<List<ValidateResult>>();
        resultInfo.setRequestKey(dto.getId());
        try {
            //1.校验
            List<ValidateResult> vList = OfflineBiz.validation(dto);
            //2.校验成功，缓存数据
            if (isValidateSucc(vList)) {
                // This path uses the double-check cache manager; saveDate uses the offline push
                // cache manager instead.
                OfflineBiz.saveDoubleCheck(dto);
                resultInfo.setIsSucc(true);
            }else{
                //校验失败，返回校验结果集
                resultInfo.setFailResponse("V001", SystemToolkit.getPluginJarMessage("framework", "B0040"), vList);
            }
        } catch (Exception e) {
            resultInfo.setFailResponse("S001",e.getMessage());
            logger.error(e,"saveDate exception");
        }
        
        return resultInfo;
    }

    /**
     * 保存双重检查的缓存
     * @param dto
     * @throws Exception
     */
    private static void saveDoubleCheck(OfflineEntity dto) throws Exception {
        ICacheManager manager=null;
        try {
            manager = DBUtil.getDoubleCheckCacheManager();
            // Entries matching this entity on "mhawbNo" and "opUser" are deleted first, then the
            // entity is saved, and one commit covers both steps.
            manager.delete(dto,"mhawbNo","opUser");
            manager.save(dto);
            manager.commit();
        }catch(Exception e){
            if(manager != null){
                // Rollback happens only if the manager was obtained. The exception is rethrown, so
                // the calling method reports it as S001.
                manager.rollback();
            }
            throw e;
        }
    }

    /**
     * 保存离线业务数据信息
     * @param dto
     *          离线业务对象
     * @return  离线业务保存的结果信息
     * @throws Exception 
     */
    public static ResultInfo<List<ValidateResult>> saveDate(OfflineEntity dto) throws Exception {
        if (dto == null) {
            return null;
        }
        ResultInfo<List<ValidateResult>> resultInfo = new ResultInfo<List<ValidateResult>>();
        resultInfo.setRequestKey(dto.getId());
        try {
            //1.校验
            List<ValidateResult> vList=OfflineBiz.validation(dto);
            //2.校验成功，缓存数据
            if (isValidateSucc(vList)) {
                OfflineBiz.save(dto);
                resultInfo.setIsSucc(true);
            }else{
                //校验失败，返回校验结果集
                resultInfo.setFailResponse("V001", SystemToolkit.getPluginJarMessage("framework", "B0040"), vList);
            }
        } catch (Exception e) {
            resultInfo.setFailResponse("S001",e.getMessage());
            logger.error(e,"saveDate exception");
        }
        
        return resultInfo;
    }

    private static void save(OfflineEntity dto) throws Exception {
        ICacheManager manager=null;
        try {
            manager = DBUtil.getOfflienPushCacheManager();
            manager.save(dto);
            manager.commit();
        }catch(Exception e){
            if(manager != null){
                manager.rollback();
            }
            throw e;
        }
    }

    /**
     * 离线数据校验
     * 如果是BaseValidate的子类，进行校验，不是则忽略此过程
     * @param dto
     * @return
     * @throws  Exception
     */
    private static List<ValidateResult> validation(OfflineEntity dto) throws Exception{
        List<ValidateResult> resultList=new ArrayList<ValidateResult>();
        if(dto instanceof BaseValidate){
            BaseValidate v=(BaseValidate)dto;
            // The entity's own validate supplies the list. An entity that is not a BaseValidate
            // keeps the empty list and so passes.
            resultList=v.validate();
        }
        return resultList;
    }

    /**
     * 判断是否校验成功
     * @param vList
     *      校验结果
     * @return
     */
    private static boolean isValidateSucc(List<ValidateResult> vList){
        // Success means there are no validation results at all: a single entry of any kind fails
        // the check.
        return vList==null||vList.size()==0;
    }
}
