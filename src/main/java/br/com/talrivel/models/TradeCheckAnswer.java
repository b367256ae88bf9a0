/*
 * Response model for the trade history call: it inherits the common reply fields from BaseModel
 * and adds the list of trades that Gson reads from the JSON key "trocas".
 */
package br.com.talrivel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TradeCheckAnswer extends BaseModel {

    @SerializedName("trocas")
    private List<TradeCheckModel> trades;

    public List<TradeCheckModel> getTrades() {
        return trades;
    }

    public void setTrades(List<TradeCheckModel> trades) {
        this.trades = trades;
    }

    @Override
    public String toString() {
        return super.toString() + ", TradeCheckAnswer{" + "trades=" + trades + '}';
    }
}
