/*
 * Declares the passenger endpoints (add, edit, list, view, delete) as a public Retrofit interface
 * with no wrapper methods. None of them take time, token or sign query parameters, so callers post
 * the body directly through service and must pick schedulers and unwrap the Body envelope
 * themselves.
 */
package com.dalrerio.jiayou.jiayou.api;

import com.dalrerio.jiayou.jiayou.model.Passenger;
import com.dalrerio.jiayou.jiayou.model.RouteOrder;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.POST;

import rx.Observable;

public class PassengerAPI {
    public static final String URL_ADD_PASSENGER = "app/service/personal/myComsumer/save";
    public static final String URL_EDIT_PASSENGER = "app/service/personal/myComsumer/edit";
    public static final String URL_GET_ALL_PASSENGERS = "app/service/personal/myComsumer/list";
    public static final String URL_GET_ONE_PASSENGER = "app/service/personal/myComsumer/view";
    public static final String URL_DELETE_PASSENGER = "app/service/personal/myComsumer/delete";

    public interface PassengerAPIService {
        @POST(URL_ADD_PASSENGER)
        Observable<Body<Passenger>> addPassenger(@retrofit2.http.Body Passenger passenger);

        @POST(URL_EDIT_PASSENGER)
        Observable<Body<Passenger>> editPassenger(@retrofit2.http.Body Passenger passenger);

        @POST(URL_GET_ALL_PASSENGERS)
        Observable<Body<List<Passenger>>> getAllPassengers(@retrofit2.http.Body HashMap map);

        /**
         * The detail lookup takes a RouteOrder as its body, not a Passenger.
         */
        @POST(URL_GET_ONE_PASSENGER)
        Observable<Body<Passenger>> getOnePassengerDetail(@retrofit2.http.Body RouteOrder routeOrder);

        @POST(URL_DELETE_PASSENGER)
        Observable<Body<Object>> deletePassenger(@retrofit2.http.Body Passenger passenger);
    }

    /**
     * Built when the class first loads, from the interface declared above.
     */
    public static PassengerAPIService service = APIUtils.request(PassengerAPIService.class);
}
