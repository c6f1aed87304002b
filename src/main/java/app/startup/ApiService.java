package app.startup;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The analytics event service (base address: the aseBaseUrl setting), made by ApiClient.createApi. */
public interface ApiService {
    /** Uploads stored events: a JSON array of the event messages. */
    @POST("events")
    Call<ResponseBody> postEvents(@Body RequestBody events);
}
