package goko.app.rest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every answer, whatever its HTTP code, reaches onMySuccess; only a failed call reaches onMyFailure.
 */
public abstract class RetrofitCallBack<T> implements Callback<T> {

    public abstract void onMySuccess(int responseCode, String message, Call<T> call, Response<T> response);

    public abstract void onMyFailure(Call call, Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onMySuccess(response.code(), response.message(), call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onMyFailure(call, t);
    }
}
