/*
 * Connects a DataRequestView to DeviceModelImpl: the request methods pass this object as the
 * listener, and onSuccess forwards the result and its number to view.setView.
 */
package com.entity;

public class DevicePresenterImpl implements DevicePresenter,OnDataRequestListener {
    private DataRequestView view;
    private DeviceModelImpl deviceModelImpl;
    public DevicePresenterImpl(DataRequestView view) {
        this.view=view;
        deviceModelImpl=new DeviceModelImpl();
    }
    @Override
    public void onSuccess(Object object, int number) {
        view.setView(object,number);;
    }

    /**
     * onError and onFailure have empty bodies, so only successful results reach the view.
     */
    @Override
    public void onError(int number) {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void getPasserMessage(int number) {
        deviceModelImpl.getPasserMessage(number,this);
    }

    @Override
    public void getVisitorRecord(int number) {
        deviceModelImpl.getVisitorRecord(number,this);
    }

}
