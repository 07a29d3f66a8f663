/*
 * Wraps a list of ScheduleRuleEntity objects given at construction; the reference is stored as
 * passed, so the getter returns the caller's own list.
 */
package com.event;

import com.entity.ScheduleRuleEntity;

import java.util.List;

public class AddMotionSchedule {
    List<ScheduleRuleEntity> lstScheduleRule;

    public AddMotionSchedule(List<ScheduleRuleEntity> lstScheduleRule){
        this.lstScheduleRule = lstScheduleRule;
    }

    public List<ScheduleRuleEntity> getScheduleRule(){
        return lstScheduleRule;
    }

}
