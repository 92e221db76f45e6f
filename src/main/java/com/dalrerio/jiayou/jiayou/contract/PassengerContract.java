/*
 * Manages passengers. The presenter lists them with a name filter and paging, starts from a given
 * passenger, and adds, edits or deletes one. The view shows the list, a single passenger, or the
 * one submitted for adding.
 */
package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.Passenger;

import java.util.List;

public interface PassengerContract {

    interface PassengerPresenterInterface extends BaseContract.Presenter<PassengerView> {
        void getAllPassengers(String name, int pageIndex, int PageSize);
        void initWithPassenger(Passenger passenger);
        void addPassenger(Passenger passenger);
        void editPassenger(Passenger passenger);
        void deletePassenger(Passenger passenger);
    }

    interface PassengerView extends BaseContract.View{
        void showAllPassengers(List<Passenger> passengers);
        void showPassenger(Passenger passenger);
        void submitAddPassenger(Passenger passenger);
    }

}
