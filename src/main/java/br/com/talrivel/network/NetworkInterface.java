/*
 * Declares the rewards service's HTTP calls as Retrofit form-encoded POST methods. Retrofit builds
 * the implementation and maps each reply to the model type inside the RxJava Observable. Every
 * call except requestCategories identifies the user by the cpf field, and the list calls page with
 * inicio (start) and quantidade (count). The interface holds only constants, so the calls share no
 * state here.
 */
package br.com.talrivel.network;

import br.com.talrivel.models.ActionDetailsAnswer;
import br.com.talrivel.models.ActionReplyAnswer;
import br.com.talrivel.models.ActionsAnswer;
import br.com.talrivel.models.BaseModel;
import br.com.talrivel.models.CategoriesAnswerModel;
import br.com.talrivel.models.ClassAnswer;
import br.com.talrivel.models.ClassesDetailsAnswer;
import br.com.talrivel.models.ExtractModel;
import br.com.talrivel.models.GoalsModel;
import br.com.talrivel.models.HomeAnswerModel;
import br.com.talrivel.models.LoginModel;
import br.com.talrivel.models.MakeTradeAnswerModel;
import br.com.talrivel.models.NewAnswerModel;
import br.com.talrivel.models.ProductAnswerModel;
import br.com.talrivel.models.TradeCheckAnswer;
import br.com.talrivel.models.TradeCheckAnswerModel;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface NetworkInterface {

    String BASE_URL = "http://api.rewards.example:8030/rewards/api";

    /**
     * Fixed platform name, the kind of value the plataforma field of makeLogin carries.
     */
    String PLATFORM_TYPE = "android";

    /**
     * Constant token string; no call here binds it to a field, so a caller has to pass it
     * explicitly where a token is needed.
     */
    String TOKEN_VALUE = "123";

    @FormUrlEncoded
    @POST("/Login")
    Observable<LoginModel> makeLogin(@Field("cpf") String cpf,
                                     @Field("senha") String senha,
                                     @Field("token") String token,
                                     @Field("plataforma") String plataforma);

    /**
     * Only cpf is sent, and the reply is typed as BaseModel itself rather than a specific
     * subclass.
     */
    @FormUrlEncoded
    @POST("/Login/EsqueceSenhaPost")
    Observable<BaseModel> forgotPassMethod(@Field("cpf") String cpf);

    @FormUrlEncoded
    @POST("/Home")
    Observable<HomeAnswerModel> requestHome(@Field("cpf") String cpf);

    /**
     * Paged product search: inicio and quantidade always go out because they are primitives, while
     * a null code, keyword, category or range bound is left out of the form, so callers can omit
     * those filters by passing null.
     */
    @FormUrlEncoded
    @POST("/Produtos/ListaProdutos")
    Observable<ProductAnswerModel> requestProducts(@Field("cpf") String cpf,
                                                   @Field("inicio") int inicio,
                                                   @Field("quantidade") int quantidade,
                                                   @Field("senha") String senha,
                                                   @Field("codigo") String codigo,
                                                   @Field("palavraChave") String palavraChave,
                                                   @Field("categoria") String categoria,
                                                   @Field("faixaInicio") String faixaInicio,
                                                   @Field("faixaFinal") String faixaFinal);

    /**
     * The only call without cpf; categories are paged with inicio and quantidade alone.
     */
    @FormUrlEncoded
    @POST("/Produtos/ListaCategorias")
    Observable<CategoriesAnswerModel> requestCategories(@Field("inicio") int inicio,
                                                        @Field("quantidade") int quantidade);

    /**
     * Same four fields, in the same order, as requestActions and requestVideos; only the path and
     * response model differ.
     */
    @FormUrlEncoded
    @POST("/Novidades/ListaNovidades")
    Observable<NewAnswerModel> requestNews(@Field("cpf") String cpf,
                                                 @Field("senha") String senha,
                                                 @Field("inicio") int inicio,
                                                 @Field("quantidade") int quantidade);

    @FormUrlEncoded
    @POST("/Acoes/ListaAcoes")
    Observable<ActionsAnswer> requestActions(@Field("cpf") String cpf,
                                             @Field("senha") String senha,
                                             @Field("inicio") int inicio,
                                             @Field("quantidade") int quantidade);

    /**
     * Posts to the same path with the same fields as classesDetails; here the reply is read into
     * ActionDetailsAnswer instead of ClassesDetailsAnswer.
     */
    @FormUrlEncoded
    @POST("/Acoes/DetalheAcao")
    Observable<ActionDetailsAnswer> actionDetails(@Field("cpf") String cpf,
                                                  @Field("id") int id);

    /**
     * All answers go in the single respostas string, so the caller must encode them into one value
     * before calling.
     */
    @FormUrlEncoded
    @POST("/Acoes/RespostaAcao")
    Observable<ActionReplyAnswer> actionReply(@Field("cpf") String cpf,
                                              @Field("id") int id,
                                              @Field("respostas") String respostas);

    /**
     * Lives under the /Acoes path like the action calls, but its reply is mapped to ClassAnswer.
     */
    @FormUrlEncoded
    @POST("/Acoes/ListarVideos")
    Observable<ClassAnswer> requestVideos(@Field("cpf") String cpf,
                                          @Field("senha") String senha,
                                          @Field("inicio") int inicio,
                                          @Field("quantidade") int quantidade);

    /**
     * Same endpoint as actionDetails; the reply is parsed into the class-details model.
     */
    @FormUrlEncoded
    @POST("/Acoes/DetalheAcao")
    Observable<ClassesDetailsAnswer> classesDetails(@Field("cpf") String cpf,
                                                    @Field("id") int id);

    /**
     * Takes exactly the fields of makeTrade (cpf, product id, quantity) but posts to the request
     * path SolicitacaoTroca instead of EfetivaTroca.
     */
    @FormUrlEncoded
    @POST("/Trocas/SolicitacaoTroca")
    Observable<TradeCheckAnswerModel> tradeCheck(@Field("cpf") String cpf,
                                                 @Field("produto") int produto,
                                                 @Field("quantidade") int quantidade);

    @FormUrlEncoded
    @POST("/Trocas/EfetivaTroca")
    Observable<MakeTradeAnswerModel> makeTrade(@Field("cpf") String cpf,
                                               @Field("produto") int produto,
                                               @Field("quantidade") int quantidade);

    /**
     * The history reply is read into TradeCheckAnswer, whose trade list comes from the JSON key
     * "trocas".
     */
    @FormUrlEncoded
    @POST("/Trocas/ListaHistorico")
    Observable<TradeCheckAnswer> listTradeHistory(@Field("cpf") String cpf,
                                                  @Field("inicio") int inicio,
                                                  @Field("quantidade") int quantidade);

    /**
     * dtInicio and dtFinal are sent as raw strings; nothing here checks their format, so the
     * caller must supply whatever date text the service expects.
     */
    @FormUrlEncoded
    @POST("/Extrato/ListaExtrato")
    Observable<ExtractModel> makeExtract(@Field("cpf") String cpf,
                                         @Field("inicio") int inicio,
                                         @Field("quantidade") int quantidade,
                                         @Field("dtInicio") String dtInicio,
                                         @Field("dtFinal") String dtFinal);

    /**
     * Goals are looked up by cpf plus a store identifier sent as loja.
     */
    @FormUrlEncoded
    @POST("/metas/meta")
    Observable<GoalsModel> requestGoals(@Field("cpf") String cpf,
                                        @Field("loja") String loja);

    /**
     * Contact form: all six values travel as strings, including the split ddd and telefone, and
     * the reply is the base model.
     */
    @FormUrlEncoded
    @POST("/Contato")
    Observable<BaseModel> makeContact(@Field("cpf") String cpf,
                                      @Field("nome") String nome,
                                      @Field("ddd") String ddd,
                                      @Field("telefone") String telefone,
                                      @Field("email") String email,
                                      @Field("mensagem") String mensagem);
}
