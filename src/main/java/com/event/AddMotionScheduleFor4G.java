/*
 * Wraps a list of ScheduleModel objects given at construction; getScheduleRule returns that same
 * list reference, not a copy.
 */
package com.event;

import com.entity.ScheduleModel;

import java.util.List;

public class AddMotionScheduleFor4G {
    List<ScheduleModel> mScheduleModelList;

    public AddMotionScheduleFor4G(List<ScheduleModel> lstScheduleRule){
        this.mScheduleModelList = lstScheduleRule;
    }

    public List<ScheduleModel> getScheduleRule(){
        return mScheduleModelList;
    }
}
