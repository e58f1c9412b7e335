CS	example.Main.chain_26c9	<example.Main: example.Node chain(int)>	example.Node	i,n_init
CC	example.Main.main_15c48	<example.Main: void main(java.lang.String[])>		i
