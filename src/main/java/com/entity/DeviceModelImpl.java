/*
 * Answers both DeviceModel requests synchronously from fixed in-memory data: each method builds
 * two dated groups of six entries and hands the list straight to listener.onSuccess before
 * returning. The number argument is not read except to be passed back, so it only tags which
 * request a result belongs to.
 */
package com.entity;

import java.util.ArrayList;
import java.util.List;

public class DeviceModelImpl  implements DeviceModel{

    @Override
    public void getPasserMessage(int number, OnDataRequestListener listener) {
        // The result is a List of PassersMessage groups; the listener receives it as a plain
        // Object and must cast it back, for example (List<PassersMessage>) object.
        List<PassersMessage> list=new ArrayList<>();
        PassersMessage passersMessages=new PassersMessage();
        passersMessages.setDate("9月18日");
        List<PassersMessage.Message> messages=new ArrayList<>();
        for (int i=0;i<6;i++){
            // Message is an inner class, so each instance has to be created through an existing
            // PassersMessage with the outer.new syntax.
            PassersMessage.Message message=passersMessages.new Message();
            message.setPath("http://pic.pp3.cn/uploads//allimg/111124/155ASV8-8.jpg");
            message.setTime("11:08:21");
            messages.add(message);
        }
        passersMessages.setMessages(messages);
        PassersMessage passersMessages1=new PassersMessage();
        passersMessages1.setDate("9月17日");
        List<PassersMessage.Message> messages1=new ArrayList<>();
        for (int i=0;i<6;i++){
            PassersMessage.Message message=passersMessages.new Message();
            message.setPath("http://www.chinagirlol.cc/data/attachment/forum/201412/03/233758hw7o7h08kkozkcwi.jpg");
            message.setTime("10:08:21");
            messages1.add(message);
        }
         passersMessages1.setMessages(messages1);
        list.add(passersMessages);
        list.add(passersMessages1);
        // Runs on the caller's thread before this method returns; for getPasserMessage(3, l) the
        // listener receives a two-element list holding twelve messages in total, and the number 3.
        listener.onSuccess(list,number);
    }

    @Override
    public void getVisitorRecord(int number, OnDataRequestListener listener) {
        List<VisitiorRecord> list=new ArrayList<>();
        VisitiorRecord visitiorRecord=new VisitiorRecord();
        visitiorRecord.setDate("9月26日");
        List<VisitiorRecord.Record> records=new ArrayList<>();
        for (int i=0;i<6;i++){
            VisitiorRecord.Record record=visitiorRecord.new Record();
            record.setDeviceName("303");
            record.setPath("http://pic.4j4j.cn/upload/pic/20130815/31e652fe2d.jpg");
            record.setTime("11:08:21");
            // Records in the first group all get status false, those in the second group all true.
            record.setStatus(false);
            records.add(record);
        }
        visitiorRecord.setRecords(records);
        VisitiorRecord visitiorRecord1=new VisitiorRecord();
        visitiorRecord1.setDate("9月25日");
        List<VisitiorRecord.Record> records1=new ArrayList<>();
        for (int i=0;i<6;i++){
            VisitiorRecord.Record record=visitiorRecord1.new Record();
            record.setDeviceName("303");
            record.setStatus(true);
            record.setPath("http://h.hiphotos.baidu.com/image/h%3D360/sign=2c82459da31ea8d395227202a70b30cf/43a7d933c895d143b233160576f082025aaf074a.jpg");
            record.setTime("10:08:21");
            records1.add(record);
        }
        visitiorRecord1.setRecords(records1);
        list.add(visitiorRecord);
        list.add(visitiorRecord1);
        // Same synchronous hand-off as above: the list holds two VisitiorRecord groups of six
        // records each, and the caller's number comes back unchanged.
        listener.onSuccess(list,number);
    }
}
