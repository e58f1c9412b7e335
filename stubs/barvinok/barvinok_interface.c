/*
 * Stand-in for the native library libbarvinok_interface.so (a JNI wrapper over the Omega
 * Presburger library and the barvinok counting library, neither of which this project can get).
 * It implements the natives of ar.renrorel.dc.barvinok.swig.barvinok_interfaceJNI that the jobs
 * reach, handing the real work to Debian's PolyLib (libpolylib64-dev: Polyhedron_Enumerate counts
 * the integer points of a parametric polytope) and isl (libisl-dev: quasi-polynomial algebra,
 * reading, printing, evaluation and isl_pw_qpolynomial_bound for maxima).
 *
 * - Relation: one conjunction of GEQ/EQ rows over set variables 1..n and free variables (in the
 *   order omega_relation_set_local adds them). No existentials, disjunctions or negations.
 *   Relation_simplify and omega_close_relation do nothing; Relation_print prints the rows.
 * - evalue: an isl_pw_qpolynomial whose parameters are named v0, v1, ... by position; evalues with
 *   different numbers of variables are aligned by those names (missing ones count as unused).
 * - piecewise list: an isl_pw_qpolynomial_fold (max) over the same positional parameters, plus the
 *   names used when printing it.
 * - summate: exact for polynomial evalues: a monomial x1^a1..xk^ak in set variables is counted as
 *   the integer points of the relation lifted by a1+..+ak extra variables 0 <= y < x, so it ASSUMES
 *   THE SET VARIABLES ARE NON-NEGATIVE on the relation (a negative x contributes 0, not x^a).
 *   Floor terms in the evalue or existentials in its pieces are not supported (returns 0).
 * - bound: per piece, the candidate that provably dominates every other one on the piece (isl
 *   lower bound of the difference >= 0); when none does, the sum of the candidates, which is an
 *   upper bound of their maximum when the candidates are non-negative (sizes and counts).
 * All entry points take one lock, since finalizers call in from another thread in any order.
 */
#include <jni.h>
#include <ctype.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <polylib/polylib64.h>
#include <isl/ctx.h>
#include <isl/options.h>
#include <isl/space.h>
#include <isl/set.h>
#include <isl/constraint.h>
#include <isl/point.h>
#include <isl/val.h>
#include <isl/polynomial.h>
#include <isl/printer.h>
#include "ar_renrorel_dc_barvinok_swig_barvinok_interfaceJNI.h"

#define JNI(name) JNICALL Java_ar_renrorel_dc_barvinok_swig_barvinok_1interfaceJNI_##name
#define P(x) ((void *)(intptr_t)(x))
#define J(x) ((jlong)(intptr_t)(x))
#define MAXRAYS 1024

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
#define LOCK pthread_mutex_lock(&lock)
#define UNLOCK pthread_mutex_unlock(&lock)

static isl_ctx *ctx;

static isl_ctx *get_ctx(void)
{
	if (!ctx) {
		ctx = isl_ctx_alloc();
		isl_options_set_on_error(ctx, ISL_ON_ERROR_CONTINUE);
	}
	return ctx;
}

/* ---- Omega relation: rows c[0] + sum c[1+col] * var[col] (>= 0 or = 0) ---- */

typedef struct con { int eq; int n; long *c; } con_t;
struct rel;
typedef struct { struct rel *r; } and_t;
typedef struct rel {
	int nset, nfree, nrows;
	char **set_names, **free_names;
	con_t **rows;
	and_t top;
} rel_t;
typedef struct { int col; } var_t;               /* set var i: col i-1, free var j: col nset+j */
typedef struct { rel_t *r; int row; } handle_t;  /* GEQ, EQ and Constraint handles alike */
typedef struct { char *name; } free_decl_t;

typedef struct { isl_pw_qpolynomial *p; } ev_t;
typedef struct { isl_pw_qpolynomial_fold *f; int n; char **names; } pwl_t;

static char **jstrings(JNIEnv *env, jobjectArray a, int *n)
{
	int i, len = a ? (*env)->GetArrayLength(env, a) : 0;
	char **s = calloc(len + 1, sizeof(char *));
	for (i = 0; i < len; i++) {
		jstring js = (*env)->GetObjectArrayElement(env, a, i);
		const char *c = (*env)->GetStringUTFChars(env, js, NULL);
		s[i] = strdup(c);
		(*env)->ReleaseStringUTFChars(env, js, c);
	}
	*n = len;
	return s;
}

static void free_strings(char **s, int n)
{
	int i;
	for (i = 0; i < n; i++)
		free(s[i]);
	free(s);
}

static char *jstr(JNIEnv *env, jstring js)
{
	const char *c = (*env)->GetStringUTFChars(env, js, NULL);
	char *s = strdup(c);
	(*env)->ReleaseStringUTFChars(env, js, c);
	return s;
}

/* "[v0, v1] -> " for n parameters, "" for none */
static void print_params(FILE *f, int n)
{
	int i;
	if (!n)
		return;
	fprintf(f, "[");
	for (i = 0; i < n; i++)
		fprintf(f, "%sv%d", i ? ", " : "", i);
	fprintf(f, "] -> ");
}

/* one row over set vars x1..xn and free vars v0..vm-1 (or the real names) */
static void print_row(FILE *f, rel_t *r, long *c, int n, int eq, int real)
{
	int k;
	fprintf(f, "%ld", n > 0 ? c[0] : 0);
	for (k = 1; k < n; k++) {
		if (!c[k])
			continue;
		fprintf(f, " + %ld*", c[k]);
		if (k - 1 < r->nset && real)
			fprintf(f, "%s", r->set_names[k - 1]);
		else if (k - 1 < r->nset)
			fprintf(f, "x%d", k);
		else if (real)
			fprintf(f, "%s", r->free_names[k - 1 - r->nset]);
		else
			fprintf(f, "v%d", k - 1 - r->nset);
	}
	fprintf(f, eq ? " = 0" : " >= 0");
}

static void print_relation(FILE *f, rel_t *r, int real)
{
	int i;
	if (!real)
		print_params(f, r->nfree);
	fprintf(f, "{ [");
	for (i = 0; i < r->nset; i++) {
		if (real)
			fprintf(f, "%s%s", i ? ", " : "", r->set_names[i] ? r->set_names[i] : "?");
		else
			fprintf(f, "%sx%d", i ? ", " : "", i + 1);
	}
	fprintf(f, "]");
	for (i = 0; i < r->nrows; i++) {
		fprintf(f, i ? " and " : " : ");
		print_row(f, r, r->rows[i]->c, r->rows[i]->n, r->rows[i]->eq, real);
	}
	fprintf(f, " }");
}

static isl_set *relation_set(rel_t *r)
{
	char *buf;
	size_t len;
	FILE *f = open_memstream(&buf, &len);
	isl_set *s;
	print_relation(f, r, 0);
	fclose(f);
	s = isl_set_read_from_str(get_ctx(), buf);
	free(buf);
	return s;
}

/* ---- counting with PolyLib ---- */

/* PolyLib evalue as an isl quasi-polynomial; a periodic number becomes the polynomial
 * interpolating its values at x = p - s*floor(p/s) in 0..s-1 */
static void print_evalue_isl(FILE *f, evalue *e)
{
	enode *p;
	int i, q;
	if (value_notzero_p(e->d)) {
		fprintf(f, "(%lld/%lld)", (long long)e->x.n, (long long)e->d);
		return;
	}
	p = e->x.p;
	fprintf(f, "(0");
	for (i = 0; i < p->size; i++) {
		fprintf(f, " + ");
		print_evalue_isl(f, &p->arr[i]);
		if (p->type == polynomial) {
			if (i)
				fprintf(f, "*v%d^%d", p->pos - 1, i);
		} else {
			long d = 1;
			for (q = 0; q < p->size; q++)
				if (q != i) {
					fprintf(f, "*(v%d - %d*floor(v%d/%d) - %d)", p->pos - 1, p->size,
						p->pos - 1, p->size, q);
					d *= i - q;
				}
			fprintf(f, "*(%ld/%ld)", d < 0 ? -1L : 1L, d < 0 ? -d : d);
		}
	}
	fprintf(f, ")");
}

static void print_domain_isl(FILE *f, Polyhedron *D, int nparam)
{
	int i, k;
	fprintf(f, "{ [] : ");
	for (i = 0; i < (int)D->NbConstraints; i++) {
		Value *row = D->Constraint[i];
		fprintf(f, "%s%lld", i ? " and " : "", (long long)row[nparam + 1]);
		for (k = 0; k < nparam; k++)
			fprintf(f, " + %lld*v%d", (long long)row[k + 1], k);
		fprintf(f, value_zero_p(row[0]) ? " = 0" : " >= 0");
	}
	if (!D->NbConstraints)
		fprintf(f, "1 >= 0");
	fprintf(f, " }");
}

static isl_space *positional_space(int n)
{
	isl_space *space = isl_space_set_alloc(get_ctx(), n, 0);
	char name[16];
	int i;
	for (i = 0; i < n; i++) {
		sprintf(name, "v%d", i);
		space = isl_space_set_dim_name(space, isl_dim_param, i, name);
	}
	return space;
}

static isl_pw_qpolynomial *zero_on(isl_space *domain)
{
	return isl_pw_qpolynomial_zero(isl_space_add_dims(isl_space_from_domain(domain), isl_dim_out, 1));
}

static void *read_isl(char *buf, int set)
{
	void *o = set ? (void *)isl_set_read_from_str(get_ctx(), buf)
		      : (void *)isl_pw_qpolynomial_read_from_str(get_ctx(), buf);
	free(buf);
	return o;
}

/* number of points (x, y) with the rows over (x, free vars), 0 <= y_l <= x_{lift[l]} - 1 */
static isl_pw_qpolynomial *count(rel_t *r, con_t **rows, int nrows, int L, int *lift)
{
	int nv = r->nset + L, np = r->nfree, cols = nv + np + 2;
	int i, k;
	Matrix *M = Matrix_Alloc(nrows + 2 * L, cols), *Cm = Matrix_Alloc(1, np + 2);
	Polyhedron *Pol, *C, *D;
	Enumeration *en, *e;
	isl_space *space = positional_space(np);
	isl_pw_qpolynomial *res;
	isl_set *covered;
	res = zero_on(isl_space_copy(space));
	covered = isl_set_empty(space);
	for (i = 0; i < nrows; i++) {
		value_set_si(M->p[i][0], rows[i]->eq ? 0 : 1);
		for (k = 0; k < rows[i]->n; k++) {
			int col = k == 0 ? cols - 1 : k - 1 < r->nset ? k : k + L;
			value_set_si(M->p[i][col], rows[i]->c[k]);
		}
	}
	for (i = 0; i < L; i++) {
		Value *a = M->p[nrows + 2 * i], *b = M->p[nrows + 2 * i + 1];
		value_set_si(a[0], 1);
		value_set_si(a[1 + r->nset + i], 1);             /* y >= 0 */
		value_set_si(b[0], 1);
		value_set_si(b[1 + r->nset + i], -1);            /* x - 1 - y >= 0 */
		value_set_si(b[1 + lift[i]], 1);
		value_set_si(b[cols - 1], -1);
	}
	value_set_si(Cm->p[0][0], 1);
	value_set_si(Cm->p[0][np + 1], 1);
	Pol = Constraints2Polyhedron(M, MAXRAYS);
	C = Constraints2Polyhedron(Cm, MAXRAYS);
	en = emptyQ(Pol) ? NULL : Polyhedron_Enumerate(Pol, C, MAXRAYS, NULL);
	for (e = en; e; e = e->next)
		for (D = e->ValidityDomain; D; D = D->next) {
			char *buf;
			size_t len;
			FILE *f = open_memstream(&buf, &len);
			isl_set *dom;
			isl_pw_qpolynomial *piece;
			print_params(f, np);
			print_domain_isl(f, D, np);
			fclose(f);
			dom = read_isl(buf, 1);
			f = open_memstream(&buf, &len);
			print_params(f, np);
			fprintf(f, "{ [] -> ");
			print_evalue_isl(f, &e->EP);
			fprintf(f, " }");
			fclose(f);
			piece = read_isl(buf, 0);
			piece = isl_pw_qpolynomial_intersect_domain(piece,
				isl_set_subtract(isl_set_copy(dom), isl_set_copy(covered)));
			covered = isl_set_union(covered, dom);
			res = isl_pw_qpolynomial_add(res, piece);
		}
	if (en)
		Enumeration_Free(en);
	Polyhedron_Free(Pol);
	Polyhedron_Free(C);
	Matrix_Free(M);
	Matrix_Free(Cm);
	isl_set_free(covered);
	return res;
}

/* ---- evalues bound to a relation ---- */

/* EP with EP variable i read as set variable values[i] (or, for 0, the free variable named
 * vnames[i] or "$t." vnames[i]), in the space [v0..] -> { [x1..xn] }, restricted to the relation */
static isl_pw_qpolynomial *bind(ev_t *EP, char **vnames, int vn, rel_t *r, jint *values)
{
	isl_pw_qpolynomial *p = isl_pw_qpolynomial_copy(EP->p);
	isl_space *model = isl_space_params_alloc(get_ctx(), r->nfree + r->nset);
	char name[32];
	int i, j, pos;
	for (i = 0; i < vn; i++) {
		sprintf(name, "v%d", i);
		pos = isl_pw_qpolynomial_find_dim_by_name(p, isl_dim_param, name);
		if (pos < 0)
			continue;
		if (values[i] > 0)
			sprintf(name, "x%d", values[i]);
		else {
			for (j = 0; j < r->nfree; j++)
				if (!strcmp(r->free_names[j], vnames[i]) || (!strncmp(r->free_names[j], "$t.", 3)
						&& !strcmp(r->free_names[j] + 3, vnames[i])))
					break;
			if (j == r->nfree) {
				fprintf(stderr, "barvinok_interface: %s is not a variable of the domain\n", vnames[i]);
				isl_space_free(model);
				return isl_pw_qpolynomial_free(p);
			}
			sprintf(name, "f%d", j);
		}
		p = isl_pw_qpolynomial_set_dim_name(p, isl_dim_param, pos, name);
	}
	for (j = 0; j < r->nfree + r->nset; j++) {
		if (j < r->nfree)
			sprintf(name, "f%d", j);
		else
			sprintf(name, "x%d", j - r->nfree + 1);
		model = isl_space_set_dim_name(model, isl_dim_param, j, name);
	}
	p = isl_pw_qpolynomial_add(p, zero_on(isl_space_set_from_params(model)));
	for (i = 0; i < r->nset; i++) {
		sprintf(name, "x%d", i + 1);
		pos = isl_pw_qpolynomial_find_dim_by_name(p, isl_dim_param, name);
		p = isl_pw_qpolynomial_move_dims(p, isl_dim_in, i, isl_dim_param, pos, 1);
	}
	for (j = 0; j < r->nfree; j++) {
		sprintf(name, "f%d", j);
		pos = isl_pw_qpolynomial_find_dim_by_name(p, isl_dim_param, name);
		sprintf(name, "v%d", j);
		p = isl_pw_qpolynomial_set_dim_name(p, isl_dim_param, pos, name);
	}
	return isl_pw_qpolynomial_intersect_domain(p, relation_set(r));
}

static int param_index(isl_space *space, int pos)
{
	const char *name = isl_space_get_dim_name(space, isl_dim_param, pos);
	return name && name[0] == 'v' ? atoi(name + 1) : -1;
}

struct sum_data {
	rel_t *r;
	isl_space *space;    /* of the bound evalue: params, set vars */
	isl_qpolynomial *qp;
	con_t **rows;
	int nrows;
	isl_pw_qpolynomial *res;
	int failed;
};

static long val_si(isl_val *v)
{
	long n = isl_val_get_num_si(v);
	isl_val_free(v);
	return n;
}

static isl_stat add_row(__isl_take isl_constraint *c, void *user)
{
	struct sum_data *d = user;
	rel_t *r = d->r;
	int k, np = isl_constraint_dim(c, isl_dim_param);
	con_t *row = calloc(1, sizeof(con_t));
	row->n = 1 + r->nset + r->nfree;
	row->c = calloc(row->n, sizeof(long));
	row->eq = isl_constraint_is_equality(c);
	row->c[0] = val_si(isl_constraint_get_constant_val(c));
	for (k = 0; k < r->nset; k++)
		row->c[1 + k] = val_si(isl_constraint_get_coefficient_val(c, isl_dim_set, k));
	for (k = 0; k < np; k++) {
		int v = param_index(d->space, k);
		long a = val_si(isl_constraint_get_coefficient_val(c, isl_dim_param, k));
		if (v >= 0 && v < r->nfree)
			row->c[1 + r->nset + v] += a;
	}
	d->rows[d->nrows++] = row;
	isl_constraint_free(c);
	return isl_stat_ok;
}

/* coef * params^e * sum over the points of x^a, the latter counted with a1+..+ak lifted vars */
static isl_stat sum_term(__isl_take isl_term *t, void *user)
{
	struct sum_data *d = user;
	rel_t *r = d->r;
	int k, e, L = 0, np = isl_term_dim(t, isl_dim_param), *lift;
	char *buf;
	size_t len;
	FILE *f;
	isl_val *coef = isl_term_get_coefficient_val(t);
	isl_pw_qpolynomial *cnt;
	for (k = 0; k < isl_term_dim(t, isl_dim_div); k++)
		if (isl_term_get_exp(t, isl_dim_div, k))
			d->failed = 1;
	for (k = 0; k < r->nset; k++)
		L += isl_term_get_exp(t, isl_dim_set, k);
	lift = calloc(L + 1, sizeof(int));
	for (L = 0, k = 0; k < r->nset; k++)
		for (e = isl_term_get_exp(t, isl_dim_set, k); e > 0; e--)
			lift[L++] = k;
	cnt = count(r, d->rows, d->nrows, L, lift);
	free(lift);
	f = open_memstream(&buf, &len);
	print_params(f, r->nfree);
	fprintf(f, "{ [] -> (%ld/%ld)", isl_val_get_num_si(coef), isl_val_get_den_si(coef));
	for (k = 0; k < np; k++) {
		int v = param_index(d->space, k);
		e = isl_term_get_exp(t, isl_dim_param, k);
		if (e && v >= 0 && v < r->nfree)
			fprintf(f, "*v%d^%d", v, e);
	}
	fprintf(f, " }");
	fclose(f);
	d->res = isl_pw_qpolynomial_add(d->res, isl_pw_qpolynomial_mul(cnt, read_isl(buf, 0)));
	isl_val_free(coef);
	isl_term_free(t);
	return isl_stat_ok;
}

static isl_stat sum_basic_set(__isl_take isl_basic_set *b, void *user)
{
	struct sum_data *d = user;
	int i;
	if (isl_basic_set_dim(b, isl_dim_div) > 0)
		d->failed = 1;
	d->nrows = 0;
	d->rows = calloc(isl_basic_set_n_constraint(b) + 1, sizeof(con_t *));
	isl_basic_set_foreach_constraint(b, &add_row, d);
	isl_qpolynomial_foreach_term(d->qp, &sum_term, d);
	for (i = 0; i < d->nrows; i++) {
		free(d->rows[i]->c);
		free(d->rows[i]);
	}
	free(d->rows);
	isl_basic_set_free(b);
	return isl_stat_ok;
}

static isl_stat sum_piece(__isl_take isl_set *s, __isl_take isl_qpolynomial *qp, void *user)
{
	struct sum_data *d = user;
	d->qp = qp;
	s = isl_set_make_disjoint(s);
	isl_set_foreach_basic_set(s, &sum_basic_set, d);
	isl_set_free(s);
	isl_qpolynomial_free(qp);
	return isl_stat_ok;
}

static ev_t *new_ev(isl_pw_qpolynomial *p)
{
	ev_t *e;
	if (!p)
		return NULL;
	e = malloc(sizeof(ev_t));
	e->p = p;
	return e;
}

static pwl_t *new_pwl(isl_pw_qpolynomial_fold *f, char **names, int n)
{
	pwl_t *l;
	int i;
	if (!f)
		return NULL;
	l = malloc(sizeof(pwl_t));
	l->f = f;
	l->n = n;
	l->names = calloc(n + 1, sizeof(char *));
	for (i = 0; i < n; i++)
		l->names[i] = strdup(names[i]);
	return l;
}

/* bind() with the arguments as the natives get them */
static isl_pw_qpolynomial *bind_args(JNIEnv *env, jlong EP, jobjectArray jnames, jint vn, jlong jr,
	jintArray jvalues)
{
	int n;
	char **vnames = jstrings(env, jnames, &n);
	jint *values = (*env)->GetIntArrayElements(env, jvalues, NULL);
	isl_pw_qpolynomial *p = bind(P(EP), vnames, vn, P(jr), values);
	(*env)->ReleaseIntArrayElements(env, jvalues, values, JNI_ABORT);
	free_strings(vnames, n);
	return p;
}

static isl_pw_qpolynomial_fold *maximum(JNIEnv *env, jlong EP, jobjectArray jnames, jint vn,
	jlong jr, jintArray jvalues)
{
	isl_pw_qpolynomial *p = bind_args(env, EP, jnames, vn, jr, jvalues);
	return p ? isl_pw_qpolynomial_bound(p, isl_fold_max, NULL) : NULL;
}

/* prints p with v<i> shown as names[i] */
static void print_named(FILE *f, void *o, int fold, char **names, int n)
{
	isl_printer *pr = isl_printer_to_str(get_ctx());
	char name[16], *s;
	int i, pos;
	if (fold)
		o = isl_pw_qpolynomial_fold_copy(o);
	else
		o = isl_pw_qpolynomial_copy(o);
	for (i = 0; i < n; i++) {
		sprintf(name, "v%d", i);
		if (fold) {
			pos = isl_pw_qpolynomial_fold_find_dim_by_name(o, isl_dim_param, name);
			if (pos >= 0)
				o = isl_pw_qpolynomial_fold_set_dim_name(o, isl_dim_param, pos, names[i]);
		} else {
			pos = isl_pw_qpolynomial_find_dim_by_name(o, isl_dim_param, name);
			if (pos >= 0)
				o = isl_pw_qpolynomial_set_dim_name(o, isl_dim_param, pos, names[i]);
		}
	}
	if (fold) {
		pr = isl_printer_print_pw_qpolynomial_fold(pr, o);
		isl_pw_qpolynomial_fold_free(o);
	} else {
		pr = isl_printer_print_pw_qpolynomial(pr, o);
		isl_pw_qpolynomial_free(o);
	}
	s = isl_printer_get_str(pr);
	fprintf(f, "%s\n", s);
	free(s);
	isl_printer_free(pr);
}

static isl_stat constant_piece(__isl_take isl_set *s, __isl_take isl_qpolynomial *qp, void *user)
{
	isl_val **v = user;
	isl_val *c = isl_qpolynomial_get_constant_val(qp);
	isl_space *space = isl_qpolynomial_get_domain_space(qp);
	isl_qpolynomial *rest = isl_qpolynomial_sub(qp, isl_qpolynomial_val_on_domain(space, isl_val_copy(c)));
	if (isl_set_plain_is_universe(s) && isl_qpolynomial_is_zero(rest))
		*v = c;
	else
		isl_val_free(c);
	isl_qpolynomial_free(rest);
	isl_set_free(s);
	return isl_stat_ok;
}

/* ---- bound: one evalue from a piecewise maximum ---- */

struct cand { isl_qpolynomial *q[64]; int n; };

static isl_stat collect(__isl_take isl_qpolynomial *qp, void *user)
{
	struct cand *c = user;
	if (c->n < 64)
		c->q[c->n++] = qp;
	else
		isl_qpolynomial_free(qp);
	return isl_stat_ok;
}

/* does q1 >= q2 hold on s? (an isl lower bound of q1 - q2 over s, params included, is >= 0) */
static int dominates(isl_set *s, isl_qpolynomial *q1, isl_qpolynomial *q2)
{
	isl_pw_qpolynomial *d = isl_pw_qpolynomial_from_qpolynomial(
		isl_qpolynomial_sub(isl_qpolynomial_copy(q1), isl_qpolynomial_copy(q2)));
	isl_pw_qpolynomial_fold *m;
	isl_val *v;
	int np, ok;
	d = isl_pw_qpolynomial_intersect_domain(d, isl_set_copy(s));
	np = isl_pw_qpolynomial_dim(d, isl_dim_param);
	d = isl_pw_qpolynomial_move_dims(d, isl_dim_in, 0, isl_dim_param, 0, np);
	m = isl_pw_qpolynomial_bound(d, isl_fold_min, NULL);
	v = isl_pw_qpolynomial_fold_eval(m, isl_point_zero(isl_pw_qpolynomial_fold_get_domain_space(m)));
	ok = v && !isl_val_is_nan(v) && isl_val_is_nonneg(v);
	isl_val_free(v);
	return ok;
}

static isl_stat bound_piece(__isl_take isl_set *s, __isl_take isl_qpolynomial_fold *fold, void *user)
{
	isl_pw_qpolynomial **res = user;
	struct cand c;
	isl_qpolynomial *q = NULL;
	int i, j;
	c.n = 0;
	isl_qpolynomial_fold_foreach_qpolynomial(fold, &collect, &c);
	for (i = 0; i < c.n && !q; i++) {
		for (j = 0; j < c.n; j++)
			if (j != i && !dominates(s, c.q[i], c.q[j]))
				break;
		if (j == c.n)
			q = isl_qpolynomial_copy(c.q[i]);
	}
	for (i = 0, j = !q; i < c.n; i++)
		if (!j)
			isl_qpolynomial_free(c.q[i]);
		else
			q = q ? isl_qpolynomial_add(q, c.q[i]) : c.q[i];
	if (q)
		*res = isl_pw_qpolynomial_add(*res, isl_pw_qpolynomial_intersect_domain(
			isl_pw_qpolynomial_from_qpolynomial(q), isl_set_copy(s)));
	isl_set_free(s);
	isl_qpolynomial_fold_free(fold);
	return isl_stat_ok;
}

/* ---- JNI entry points ---- */

JNIEXPORT jlong JNI(new_1Const_1String_1_1SWIG_11)(JNIEnv *env, jclass cls, jstring s)
{
	char **p;
	LOCK;
	p = malloc(sizeof(char *));
	*p = jstr(env, s);
	UNLOCK;
	return J(p);
}

JNIEXPORT void JNI(delete_1Const_1String)(JNIEnv *env, jclass cls, jlong p)
{
	LOCK;
	free(*(char **)P(p));
	free(P(p));
	UNLOCK;
}

JNIEXPORT jlong JNI(new_1Free_1Var_1Decl)(JNIEnv *env, jclass cls, jlong s, jobject js)
{
	free_decl_t *d;
	LOCK;
	d = malloc(sizeof(free_decl_t));
	d->name = strdup(*(char **)P(s));
	UNLOCK;
	return J(d);
}

JNIEXPORT jlong JNI(new_1Relation)(JNIEnv *env, jclass cls, jint n)
{
	rel_t *r;
	LOCK;
	r = calloc(1, sizeof(rel_t));
	r->nset = n;
	r->set_names = calloc(n + 1, sizeof(char *));
	r->top.r = r;
	UNLOCK;
	return J(r);
}

JNIEXPORT void JNI(delete_1Relation)(JNIEnv *env, jclass cls, jlong p)
{
	rel_t *r = P(p);
	int i;
	LOCK;
	for (i = 0; i < r->nrows; i++) {
		free(r->rows[i]->c);
		free(r->rows[i]);
	}
	free(r->rows);
	free_strings(r->set_names, r->nset);
	free_strings(r->free_names, r->nfree);
	free(r);
	UNLOCK;
}

JNIEXPORT void JNI(Relation_1name_1set_1var)(JNIEnv *env, jclass cls, jlong p, jobject jr,
	jint nth, jlong s, jobject js)
{
	rel_t *r = P(p);
	LOCK;
	free(r->set_names[nth - 1]);
	r->set_names[nth - 1] = strdup(*(char **)P(s));
	UNLOCK;
}

static jlong new_var(int col)
{
	var_t *v = malloc(sizeof(var_t));
	v->col = col;
	return J(v);
}

JNIEXPORT jlong JNI(Relation_1set_1var)(JNIEnv *env, jclass cls, jlong p, jobject jr, jint nth)
{
	jlong v;
	LOCK;
	v = new_var(nth - 1);
	UNLOCK;
	return v;
}

JNIEXPORT jlong JNI(Relation_1add_1and)(JNIEnv *env, jclass cls, jlong p, jobject jr)
{
	return J(&((rel_t *)P(p))->top);
}

JNIEXPORT jlong JNI(omega_1relation_1set_1local)(JNIEnv *env, jclass cls, jlong p, jobject jr,
	jlong d, jobject jd)
{
	rel_t *r = P(p);
	jlong v;
	LOCK;
	r->free_names = realloc(r->free_names, (r->nfree + 2) * sizeof(char *));
	r->free_names[r->nfree] = strdup(((free_decl_t *)P(d))->name);
	v = new_var(r->nset + r->nfree++);
	UNLOCK;
	return v;
}

JNIEXPORT void JNI(delete_1Variable_1ID)(JNIEnv *env, jclass cls, jlong p)
{
	LOCK;
	free(P(p));
	UNLOCK;
}

static jlong add_row_handle(jlong p, int eq)
{
	rel_t *r = ((and_t *)P(p))->r;
	handle_t *h = malloc(sizeof(handle_t));
	con_t *row = calloc(1, sizeof(con_t));
	row->eq = eq;
	row->n = 1;
	row->c = calloc(1, sizeof(long));
	r->rows = realloc(r->rows, (r->nrows + 1) * sizeof(con_t *));
	r->rows[r->nrows] = row;
	h->r = r;
	h->row = r->nrows++;
	return J(h);
}

JNIEXPORT jlong JNI(F_1And_1add_1GEQ_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong p, jobject ja, jint c)
{
	jlong h;
	LOCK;
	h = add_row_handle(p, 0);
	UNLOCK;
	return h;
}

JNIEXPORT jlong JNI(F_1And_1add_1EQ_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong p, jobject ja)
{
	jlong h;
	LOCK;
	h = add_row_handle(p, 1);
	UNLOCK;
	return h;
}

JNIEXPORT jlong JNI(SWIGGEQ_1HandleUpcast)(JNIEnv *env, jclass cls, jlong p)
{
	return p;
}

JNIEXPORT jlong JNI(SWIGEQ_1HandleUpcast)(JNIEnv *env, jclass cls, jlong p)
{
	return p;
}

static void add_coef(handle_t *h, int k, long val)
{
	con_t *row = h->r->rows[h->row];
	if (k >= row->n) {
		row->c = realloc(row->c, (k + 1) * sizeof(long));
		memset(row->c + row->n, 0, (k + 1 - row->n) * sizeof(long));
		row->n = k + 1;
	}
	row->c[k] += val;
}

JNIEXPORT void JNI(Constraint_1Handle_1update_1coef)(JNIEnv *env, jclass cls, jlong p, jobject jh,
	jlong v, jobject jv, jint val)
{
	LOCK;
	add_coef(P(p), 1 + ((var_t *)P(v))->col, val);
	UNLOCK;
}

JNIEXPORT void JNI(Constraint_1Handle_1update_1const)(JNIEnv *env, jclass cls, jlong p, jobject jh,
	jint val)
{
	LOCK;
	add_coef(P(p), 0, val);
	UNLOCK;
}

/* e >= 0 becomes -e - 1 >= 0 */
JNIEXPORT void JNI(GEQ_1Handle_1negate)(JNIEnv *env, jclass cls, jlong p, jobject jh)
{
	handle_t *h = P(p);
	con_t *row;
	int k;
	LOCK;
	row = h->r->rows[h->row];
	for (k = 0; k < row->n; k++)
		row->c[k] = -row->c[k];
	row->c[0] -= 1;
	UNLOCK;
}

JNIEXPORT void JNI(delete_1GEQ_1Handle)(JNIEnv *env, jclass cls, jlong p)
{
	LOCK;
	free(P(p));
	UNLOCK;
}

JNIEXPORT void JNI(delete_1EQ_1Handle)(JNIEnv *env, jclass cls, jlong p)
{
	LOCK;
	free(P(p));
	UNLOCK;
}

JNIEXPORT void JNI(omega_1close_1relation)(JNIEnv *env, jclass cls, jlong p, jobject jr)
{
}

JNIEXPORT void JNI(Relation_1simplify)(JNIEnv *env, jclass cls, jlong p, jobject jr)
{
}

JNIEXPORT void JNI(Relation_1print)(JNIEnv *env, jclass cls, jlong p, jobject jr)
{
	LOCK;
	print_relation(stdout, P(p), 1);
	printf("\n");
	fflush(stdout);
	UNLOCK;
}

JNIEXPORT jlong JNI(count_1relation)(JNIEnv *env, jclass cls, jlong p, jobject jr)
{
	rel_t *r = P(p);
	ev_t *e;
	LOCK;
	e = new_ev(count(r, r->rows, r->nrows, 0, NULL));
	UNLOCK;
	return J(e);
}

/* overwrites file with e, its variable i named pname[i]; a constant prints bare */
JNIEXPORT void JNI(iprint_1evalue_1_1SWIG_10)(JNIEnv *env, jclass cls, jstring jfile, jlong p,
	jobjectArray jnames)
{
	ev_t *e = P(p);
	char *file, **names;
	int n;
	isl_val *v = NULL;
	FILE *f;
	LOCK;
	file = jstr(env, jfile);
	names = jstrings(env, jnames, &n);
	f = fopen(file, "w");
	if (isl_pw_qpolynomial_n_piece(e->p) == 1)
		isl_pw_qpolynomial_foreach_piece(e->p, &constant_piece, &v);
	if (isl_pw_qpolynomial_n_piece(e->p) == 0)
		fprintf(f, "0\n");
	else if (v) {
		char *s = isl_val_to_str(v);
		fprintf(f, "%s\n", s);
		free(s);
		isl_val_free(v);
	} else
		print_named(f, e->p, 0, names, n);
	fclose(f);
	free_strings(names, n);
	free(file);
	UNLOCK;
}

/* copies text with the variable names replaced by v<i>; in a domain, "and" goes between two
 * operands that follow each other with no operator */
static void translate(FILE *f, const char *s, char **vars, int nv, int domain, int *bad)
{
	int i, prev = 0;
	while (*s) {
		if (domain && prev && (isalnum((unsigned char)*s) || *s == '_' || *s == '$' || *s == '('))
			fprintf(f, " and ");
		if (isalpha((unsigned char)*s) || *s == '_' || *s == '$') {
			const char *t = s;
			while (isalnum((unsigned char)*s) || *s == '_' || *s == '$' || *s == '.')
				s++;
			for (i = 0; i < nv; i++)
				if ((int)strlen(vars[i]) == s - t && !strncmp(vars[i], t, s - t))
					break;
			if (i == nv)
				*bad = 1;
			fprintf(f, "v%d", i);
			prev = 1;
		} else if (isdigit((unsigned char)*s)) {
			while (isdigit((unsigned char)*s))
				fputc(*s++, f);
			prev = 1;
		} else {
			if (!isspace((unsigned char)*s))
				prev = *s == ')';
			if (s[0] == '=' && s[1] == '=')
				s++;
			fputc(*s++, f);
		}
	}
}

/* "#variables a,b \n <constraints, one after another> \n (<expr>)"; 0 on a parse error */
JNIEXPORT jlong JNI(ievalue_1from_1string)(JNIEnv *env, jclass cls, jstring js, jlong nvars,
	jlong nparam)
{
	char *in, *s, *dom, *expr, *buf, **vars = NULL;
	size_t len;
	int nv = 0, bad = 0;
	FILE *f;
	ev_t *e = NULL;
	LOCK;
	in = jstr(env, js);
	dom = strchr(in, '\n');
	expr = dom ? strchr(dom + 1, '\n') : NULL;
	if (!strncmp(in, "#variables", 10) && expr) {
		*dom++ = 0;
		*expr++ = 0;
		for (s = strtok(in + 10, ", \t"); s; s = strtok(NULL, ", \t")) {
			vars = realloc(vars, (nv + 1) * sizeof(char *));
			vars[nv++] = s;
		}
		f = open_memstream(&buf, &len);
		print_params(f, nv);
		fprintf(f, "{ [] -> ");
		translate(f, expr, vars, nv, 0, &bad);
		fprintf(f, " : ");
		translate(f, dom, vars, nv, 1, &bad);
		fprintf(f, " }");
		fclose(f);
		if (bad)
			free(buf);
		else
			e = new_ev(read_isl(buf, 0));
	}
	free(vars);
	free(in);
	UNLOCK;
	return J(e);
}

JNIEXPORT jlong JNI(ievalue_1dup)(JNIEnv *env, jclass cls, jlong p)
{
	ev_t *e;
	LOCK;
	e = new_ev(isl_pw_qpolynomial_copy(((ev_t *)P(p))->p));
	UNLOCK;
	return J(e);
}

JNIEXPORT void JNI(evalue_1free)(JNIEnv *env, jclass cls, jlong p)
{
	ev_t *e = P(p);
	LOCK;
	isl_pw_qpolynomial_free(e->p);
	free(e);
	UNLOCK;
}

/* res += e1 */
JNIEXPORT void JNI(ieadd)(JNIEnv *env, jclass cls, jlong e1, jlong res)
{
	ev_t *r = P(res);
	LOCK;
	r->p = isl_pw_qpolynomial_add(r->p, isl_pw_qpolynomial_copy(((ev_t *)P(e1))->p));
	UNLOCK;
}

/* the constant is taken over e's own domain, which is a parameter domain for what bound gives */
JNIEXPORT void JNI(ievalue_1add_1constant)(JNIEnv *env, jclass cls, jlong p, jint x)
{
	ev_t *e = P(p);
	LOCK;
	e->p = isl_pw_qpolynomial_add(e->p, isl_pw_qpolynomial_from_qpolynomial(
		isl_qpolynomial_val_on_domain(isl_pw_qpolynomial_get_domain_space(e->p),
			isl_val_int_from_si(get_ctx(), x))));
	UNLOCK;
}

JNIEXPORT void JNI(ievalue_1mul)(JNIEnv *env, jclass cls, jlong p, jint n)
{
	ev_t *e = P(p);
	LOCK;
	e->p = isl_pw_qpolynomial_scale_val(e->p, isl_val_int_from_si(get_ctx(), n));
	UNLOCK;
}

/* e at variable i = values[i], for Evalue.eval (0 outside e's pieces) */
JNIEXPORT jdouble JNI(ievalue_1evaluate)(JNIEnv *env, jclass cls, jlong p, jintArray jvalues, jint n)
{
	ev_t *e = P(p);
	jint *values = (*env)->GetIntArrayElements(env, jvalues, NULL);
	isl_point *pt;
	isl_val *v;
	char name[16];
	int i, pos;
	double d;
	LOCK;
	pt = isl_point_zero(isl_pw_qpolynomial_get_domain_space(e->p));
	for (i = 0; i < n; i++) {
		sprintf(name, "v%d", i);
		pos = isl_pw_qpolynomial_find_dim_by_name(e->p, isl_dim_param, name);
		if (pos >= 0)
			pt = isl_point_set_coordinate_val(pt, isl_dim_param, pos,
				isl_val_int_from_si(get_ctx(), values[i]));
	}
	v = isl_pw_qpolynomial_eval(isl_pw_qpolynomial_copy(e->p), pt);
	d = isl_val_get_d(v);
	isl_val_free(v);
	UNLOCK;
	(*env)->ReleaseIntArrayElements(env, jvalues, values, JNI_ABORT);
	return d;
}

/* sum of EP over the points of the relation, over its free variables */
JNIEXPORT jlong JNI(summate)(JNIEnv *env, jclass cls, jlong EP, jobjectArray jnames, jint vn,
	jlong jr, jobject jrel, jintArray jvalues, jlong root, jobject jroot)
{
	struct sum_data d;
	isl_pw_qpolynomial *p;
	ev_t *e = NULL;
	LOCK;
	p = bind_args(env, EP, jnames, vn, jr, jvalues);
	if (p) {
		d.r = P(jr);
		d.space = isl_pw_qpolynomial_get_domain_space(p);
		d.res = zero_on(positional_space(d.r->nfree));
		d.failed = 0;
		isl_pw_qpolynomial_foreach_piece(p, &sum_piece, &d);
		isl_space_free(d.space);
		isl_pw_qpolynomial_free(p);
		if (d.failed) {
			fprintf(stderr, "barvinok_interface: summate supports polynomials only\n");
			isl_pw_qpolynomial_free(d.res);
		} else
			e = new_ev(d.res);
	}
	UNLOCK;
	return J(e);
}

JNIEXPORT jlong JNI(maximize_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong EP, jobjectArray jnames,
	jint vn, jlong jr, jobject jrel, jintArray jvalues, jlong root, jobject jroot)
{
	pwl_t *l;
	LOCK;
	l = new_pwl(maximum(env, EP, jnames, vn, jr, jvalues), ((rel_t *)P(jr))->free_names,
		((rel_t *)P(jr))->nfree);
	UNLOCK;
	return J(l);
}

JNIEXPORT void JNI(maximize_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong p)
{
	pwl_t *l = P(p);
	LOCK;
	l->f = isl_pw_qpolynomial_fold_coalesce(l->f);
	UNLOCK;
}

/* pwl = max(pwl, res) */
JNIEXPORT void JNI(combine_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong pwl, jlong res)
{
	pwl_t *l = P(pwl);
	LOCK;
	l->f = isl_pw_qpolynomial_fold_fold(l->f, isl_pw_qpolynomial_fold_copy(((pwl_t *)P(res))->f));
	UNLOCK;
}

/* res = max(res, e), both over the parameters alone: an evalue read from a string has a
 * zero-dimensional set domain, a maximum over a relation has a parameter domain */
JNIEXPORT void JNI(combine_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong e, jlong res)
{
	pwl_t *l = P(res);
	LOCK;
	l->f = isl_pw_qpolynomial_fold_fold(isl_pw_qpolynomial_fold_project_domain_on_params(l->f),
		isl_pw_qpolynomial_fold_from_pw_qpolynomial(isl_fold_max,
		isl_pw_qpolynomial_project_domain_on_params(isl_pw_qpolynomial_copy(((ev_t *)P(e))->p))));
	UNLOCK;
}

/* pwl = max(pwl, maximum of EP over the relation) */
JNIEXPORT void JNI(combine_1_1SWIG_12)(JNIEnv *env, jclass cls, jlong pwl, jlong EP,
	jobjectArray jnames, jint vn, jlong jr, jobject jrel, jintArray jvalues, jlong root, jobject jroot)
{
	pwl_t *l = P(pwl);
	isl_pw_qpolynomial_fold *m;
	LOCK;
	m = maximum(env, EP, jnames, vn, jr, jvalues);
	if (m)
		l->f = isl_pw_qpolynomial_fold_fold(l->f, m);
	UNLOCK;
}

JNIEXPORT jlong JNI(fromEvalue)(JNIEnv *env, jclass cls, jlong e, jobjectArray jnames, jint vn)
{
	pwl_t *l;
	char **names;
	int n;
	LOCK;
	names = jstrings(env, jnames, &n);
	l = new_pwl(isl_pw_qpolynomial_fold_from_pw_qpolynomial(isl_fold_max,
		isl_pw_qpolynomial_copy(((ev_t *)P(e))->p)), names, n);
	free_strings(names, n);
	UNLOCK;
	return J(l);
}

JNIEXPORT jlong JNI(bound)(JNIEnv *env, jclass cls, jlong p)
{
	pwl_t *l = P(p);
	isl_pw_qpolynomial *res;
	ev_t *e;
	LOCK;
	res = zero_on(isl_pw_qpolynomial_fold_get_domain_space(l->f));
	isl_pw_qpolynomial_fold_foreach_piece(l->f, &bound_piece, &res);
	e = new_ev(res);
	UNLOCK;
	return J(e);
}

/* overwrites file with the piecewise list */
JNIEXPORT void JNI(print)(JNIEnv *env, jclass cls, jstring jfile, jlong p)
{
	pwl_t *l = P(p);
	char *file;
	FILE *f;
	LOCK;
	file = jstr(env, jfile);
	f = fopen(file, "w");
	print_named(f, l->f, 1, l->names, l->n);
	fclose(f);
	free(file);
	UNLOCK;
}
